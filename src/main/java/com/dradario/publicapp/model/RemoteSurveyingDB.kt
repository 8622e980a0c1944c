/*
 * Holds one survey image record for a case; Gson maps each field to the fixed JSON key given in
 * its @SerializedName.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RemoteSurveyingDB(
    val id: Long,
    @Expose @SerializedName("CaseInfoId") var caseInfoId: Int? = null,
    @Expose @SerializedName("FileExtension") var fileExtension: String? = null,
    @Expose @SerializedName("CaseNumber") var caseNumber: String,
    @Expose @SerializedName("Culture") var culture: String?= null,
    @Expose @SerializedName("City") var city: String = "",
    @Expose @SerializedName("ImageTypeId") var imageTypeId: Int = 0,
    @Expose @SerializedName("ImagetypeFormat") var imagetypeFormat: String = "",
    @Expose @SerializedName("CaseRegistrationTime") var caseRegistrationTime: String = "",
    @Expose @SerializedName("FileName") var fileName: String = "",
    @Expose @SerializedName("IsPhotoCompleted") var isPhotoCompleted: Boolean = false,
    @Expose @SerializedName("ImageCaptureTime") var imageCaptureTime: String = "",
    @Expose @SerializedName("ImageCaptureTimeStamp") var imageCaptureTimeStamp: String = "",
    @Expose @SerializedName("isUpload") var isUpload: Boolean = false,
    @Expose @SerializedName("attachmentPath") var attachmentPath: String = ""

)
