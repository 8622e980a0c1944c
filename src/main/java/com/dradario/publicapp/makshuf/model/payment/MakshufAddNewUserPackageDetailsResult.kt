/*
 * Server's reply to the add-package-details call, with an integer error flag and message texts.
 */
package com.dradario.publicapp.makshuf.model.payment

import com.google.gson.annotations.SerializedName

/**
 * Property names stay capitalised to match JSON keys; Gson can still leave non-null strings null
 * when keys are absent.
 */
data class MakshufAddNewUserPackageDetailsResult(
    @SerializedName("Entity")
    var Entity: Int,
    @SerializedName("ErrorDescription")
    var ErrorDescription: String,
    @SerializedName("IsError")
    var IsError: Int,
    @SerializedName("Message")
    var Message: String
)
