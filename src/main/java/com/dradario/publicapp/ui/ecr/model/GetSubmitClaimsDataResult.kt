/*
 * Gson fills this JSON result, nesting ClaimsData, UnFinishedClaimsData and IamDataModel beside a
 * CR number and error fields.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * The integer IsError and the Boolean IsSessionExpired are separate flags that sit beside the
 * nested data.
 */
data class GetSubmitClaimsDataResult(
    @SerializedName("CRNumber")
    val cRNumber: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ClaimsData")
    val claimsData: ClaimsData,
    @SerializedName("IsSessionExpired")
    val isSessionExpired: Boolean,
    @SerializedName("UnFinishedClaimsData")
    val unFinishedClaimsData: UnFinishedClaimsData,
    @SerializedName("IamDataModel")
    val iamDataModel: IamDataModel
)
