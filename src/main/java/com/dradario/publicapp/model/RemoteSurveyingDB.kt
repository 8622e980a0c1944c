package com.dradario.publicapp.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RemoteSurveyingDB(
    val id: Long,
    @Expose @SerializedName("CaseInfoId") var CaseInfoId: Int? = null,
    @Expose @SerializedName("FileExtension") var FileExtension: String? = null,
    @Expose @SerializedName("CaseNumber") var CaseNumber: String,
    @Expose @SerializedName("Culture") var Culture: String?= null,
    @Expose @SerializedName("City") var City: String = "",
    @Expose @SerializedName("ImageTypeId") var ImageTypeId: Int = 0,
    @Expose @SerializedName("ImagetypeFormat") var ImagetypeFormat: String = "",
    @Expose @SerializedName("CaseRegistrationTime") var CaseRegistrationTime: String = "",
    @Expose @SerializedName("FileName") var FileName: String = "",
    @Expose @SerializedName("IsPhotoCompleted") var IsPhotoCompleted: Boolean = false,
    @Expose @SerializedName("ImageCaptureTime") var ImageCaptureTime: String = "",
    @Expose @SerializedName("ImageCaptureTimeStamp") var ImageCaptureTimeStamp: String = "",
    @Expose @SerializedName("isUpload") var isUpload: Boolean = false,
    @Expose @SerializedName("attachmentPath") var attachmentPath: String = ""

)
