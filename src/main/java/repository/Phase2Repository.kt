package repository

import com.dradario.publicapp.model.RemoteSurveyingPhase2DB

/**
 * The RMS capture screen's photos of the step in hand, in memory: the ones still to send that the
 * screen reads back from the database, and each photo the camera saves. One list, which the
 * screen's parts read under three names.
 */
class Phase2Repository private constructor() {
    private var images = ArrayList<RemoteSurveyingPhase2DB>()

    fun getImages(): ArrayList<RemoteSurveyingPhase2DB> = images

    fun getRecords(): ArrayList<RemoteSurveyingPhase2DB> = images

    fun getPhase2List(): ArrayList<RemoteSurveyingPhase2DB> = images

    fun setImages(list: ArrayList<RemoteSurveyingPhase2DB>) {
        images = list
    }

    fun reset() {
        images = ArrayList()
    }

    companion object {
        private val instance = Phase2Repository()

        @JvmStatic
        fun getInstance(): Phase2Repository? = instance
    }
}
