/*
 * Gson-mapped attachment record linking a file's actual name, path and extension to a CRID,
 * document id and national id, with an upload flag; only filePath can be reassigned after
 * creation.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class ClaimAttachments(
        val id: Long,
        @SerializedName("CRID")
        val cRID: Int?,
        @SerializedName("CRDocumentID")
        val cRDocumentID: Int,
        @SerializedName("NationalId")
        val nationalId: String,
        @SerializedName("fileActualName")
        val fileActualName: String,
        @SerializedName("filePath")
        var filePath: String,
        @SerializedName("fileExtension")
        val fileExtension: String,
    @SerializedName("IsUploaded")
        val IsUploaded: Boolean
) {
    /**
     * Sets id to 0L and takes a non-null cRID, unlike the primary constructor.
     */
    constructor(cRID: Int, cRDocumentID: Int, nationalId: String, fileActualName: String, filePath: String, fileExtension: String, IsUploaded: Boolean) : this(0L, cRID, cRDocumentID, nationalId, fileActualName, filePath, fileExtension, IsUploaded)
}
