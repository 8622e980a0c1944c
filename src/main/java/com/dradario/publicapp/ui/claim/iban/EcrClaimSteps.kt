package com.dradario.publicapp.ui.claim.iban

import logging.AppLogger

/** When the code that submits an unfinished ECR claim was last sent (0: never). */
object ClaimOtpState {
    @Volatile var sentAt = 0L
        private set

    fun onCodeSent() {
        sentAt = System.currentTimeMillis()
    }
}

/** The ECR claim's steps as they are passed, in the app's log. */
object EcrTracker {
    fun trackStep1() = AppLogger.log("EcrClaimStep1")

    fun trackStep2() = AppLogger.log("EcrClaimStep2")
}
