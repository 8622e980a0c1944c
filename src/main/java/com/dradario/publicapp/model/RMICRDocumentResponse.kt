/*
 * Wraps the GetRMICRDocumentsResult object that Gson reads from the same-named JSON key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class RMICRDocumentResponse(

    @SerializedName("GetRMICRDocumentsResult")
    val GetRMICRDocumentsResult: GetRMICRDocumentsResult
)
