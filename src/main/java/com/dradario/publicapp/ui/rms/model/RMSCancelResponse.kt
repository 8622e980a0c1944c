package com.dradario.publicapp.ui.rms.model

data class RMSCancelResponse(
    val CancelRequestResult: CancelRequestResult
)
