/*
 * Outer object holding GetCRDocuments under the GetCRDocumentsResult JSON key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetCRDocumentsResult(
    @SerializedName("GetCRDocumentsResult")
    val getCRDocumentsResult: GetCRDocuments
)
