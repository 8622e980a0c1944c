package storage

/** The app's session as the camera screen keeps it: the remote survey's photos taken so far. */
class AppSession private constructor() {
    var remoteSurveying: RemoteSurveyingHolder? = null
        private set

    fun saveRemoteSurveying(holder: RemoteSurveyingHolder?) {
        remoteSurveying = holder
    }

    companion object {
        private val session = AppSession()

        @JvmStatic
        fun getInstance(): AppSession? = session
    }
}
