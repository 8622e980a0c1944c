/*
 * Plain class, not a data class, so it has no generated equals or copy; it wraps DocumentResult.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

class GetCRRejectedDocumentResult(
    @SerializedName("GetCRRejectedDocumentResult")
    val getCRRejectedDocumentResult: DocumentResult
)
