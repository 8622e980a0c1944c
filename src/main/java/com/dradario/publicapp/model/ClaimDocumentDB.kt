/*
 * Gson-mapped document record tying a path and extension to an ID, CRID, national id and
 * CRDocumentID, with upload-status and isRMIUpload flags; every field except cRDocumentID can be
 * reassigned.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

class ClaimDocumentDB(
    @SerializedName("ID")
    var id: Int,
    @SerializedName("CRID")
    var cRID: Int,
    @SerializedName("NationalId")
    var nationalId: String,
    @SerializedName("DocumentPath")
    var documentPath: String,
    @SerializedName("DocumentPathExtension")
    var documentPathExtension: String,
    @SerializedName("UploadStatus")
    var uploadStatus: Boolean,
    @SerializedName("isRMIUpload")
    var isRMIUpload: Boolean,
    @SerializedName("CRDocumentID")
    val cRDocumentID: Int
)
