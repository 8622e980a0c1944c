package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * A plain class, not a data class, so equality is by identity; only cRDocumentID is read-only.
 */
class ClaimDocumentDB(
    @SerializedName("ID")
    var ID: Int,
    @SerializedName("CRID")
    var CRID: Int,
    @SerializedName("NationalId")
    var NationalId: String,
    @SerializedName("DocumentPath")
    var DocumentPath: String,
    @SerializedName("DocumentPathExtension")
    var DocumentPathExtension: String,
    @SerializedName("UploadStatus")
    var UploadStatus: Boolean,
    @SerializedName("isRMIUpload")
    var isRMIUpload: Boolean,
    @SerializedName("CRDocumentID")
    val cRDocumentID: Int
)
