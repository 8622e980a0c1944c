package helpers

/** Text checks the forms share. */
object TextHelper {
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()
}
