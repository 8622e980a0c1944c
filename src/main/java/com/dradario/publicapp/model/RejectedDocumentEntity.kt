/*
 * Holds a rejected file's name and its content as text; neither field is nullable.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class RejectedDocumentEntity(
    @SerializedName("RejectedFileContent")
    val RejectedFileContent: String,
    @SerializedName("RejectedFileName")
    val RejectedFileName: String
)
