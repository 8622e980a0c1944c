package com.dradario.publicapp.ui.rms.model

data class QRCodeInformationModel(
    val ValidateQRCodeInfoResult: ValidateQRCodeInfoResult

)
