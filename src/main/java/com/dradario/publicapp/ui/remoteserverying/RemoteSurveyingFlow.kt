package com.dradario.publicapp.ui.remoteserverying

/** The remote survey's run through its steps, one for the app's lifetime; the vehicle registration asks for it before going on. */
class RemoteSurveyingFlow private constructor() {
    companion object {
        private val flow = RemoteSurveyingFlow()

        @JvmStatic
        fun getInstance(): RemoteSurveyingFlow = flow
    }
}
