/*
 * Both properties share the GetObjectionsSubmitted type, so Gson parses each of the two JSON keys
 * into the same field layout.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetObjectionsSubmittedResult
(

    @SerializedName("GetObjectionsSubmittedResult")
    val getObjectionsSubmittedResult: GetObjectionsSubmitted,
    @SerializedName("GetPendingUploadedTicketsResult")
    val getPendingUploadedTicketsResult: GetObjectionsSubmitted

    )
