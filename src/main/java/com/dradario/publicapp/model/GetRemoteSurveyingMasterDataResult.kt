package com.dradario.publicapp.model

/* Data class Types --------------------------------------------------------- */

data class GetRemoteSurveyingMasterDataResult (

    var Entity           : RemoteSurveyingEntity?,
    var ErrorDescription : String?,
    var IsError          : Int?,
    var Message          : String?

)
