package com.dradario.publicapp.pubnub

/** Hands a case channel to the live-update service while it runs (PubnubService.running). */
object CaseChannels {
    fun isRunning() = PubnubService.running != null

    fun subscribe(caseNumber: String?) {
        PubnubService.running?.let { PubnubService.dispatchSubscribeCase(it, caseNumber) }
    }

    fun unsubscribe(caseNumber: String?) {
        PubnubService.running?.let { PubnubService.dispatchUnsubscribeCase(it, caseNumber) }
    }
}
