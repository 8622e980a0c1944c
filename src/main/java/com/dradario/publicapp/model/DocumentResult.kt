/*
 * Holds a reply carrying a RejectedDocumentEntity plus an integer error code, a message and an
 * error description, each bound to its JSON key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class DocumentResult(
    @SerializedName("Entity")
    val Entity: RejectedDocumentEntity,
    @SerializedName("ErrorDescription")
    val ErrorDescription: String,
    @SerializedName("IsError")
    val IsError: Int,
    @SerializedName("Message")
    val Message: String
)
