package com.dradario.publicapp.model

/* Data class Types --------------------------------------------------------- */

data class GetRemoteSurveyingMasterDataResult (

    @com.google.gson.annotations.SerializedName("Entity") var entity : RemoteSurveyingEntity?,
    var ErrorDescription : String?,
    var IsError          : Int?,
    var Message          : String?

)
