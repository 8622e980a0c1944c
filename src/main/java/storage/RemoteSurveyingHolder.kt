package storage

import com.dradario.publicapp.model.RemoteSurveyingDB

/** The photos a remote survey has taken so far, shared by its screens for the app's lifetime. */
class RemoteSurveyingHolder private constructor() {
    val records: ArrayList<RemoteSurveyingDB> = ArrayList()

    /** The survey screens' name for [records]. */
    val images: ArrayList<RemoteSurveyingDB>
        get() = records

    /** The licence and registration screens' name for [records]. */
    val surveyingDbList: ArrayList<RemoteSurveyingDB>
        get() = records

    /** The camera screen's name for [records]. */
    fun getAttachments(): ArrayList<RemoteSurveyingDB> = records

    companion object {
        private val holder = RemoteSurveyingHolder()

        @get:JvmName("instanceValue")
        val instance: RemoteSurveyingHolder?
            get() = holder

        @JvmStatic
        fun getInstance(): RemoteSurveyingHolder = holder
    }
}
