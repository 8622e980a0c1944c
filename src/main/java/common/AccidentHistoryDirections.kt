package common

/** What reads a plate number off the camera (OCR) tells the screen that asked for it. */
interface AccidentHistoryDirections {
    fun onPlateNumberSet(platNumber: String)
}
