package com.dradario.publicapp.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RemoteSurveyingPhase2DB (
    val id: Long,

    @Expose
    @SerializedName("RequestId")
    var RequestId: String? = null,

    @Expose
    @SerializedName("RequestNumber")
    var RequestNumber: String? = null,

    @Expose
    @SerializedName("MobileNo")
    var MobileNo: String? = null,

    @Expose
    @SerializedName("latitude")
    var latitude: String? = null,

    @Expose
    @SerializedName("longitude")
    var longitude: String? = null,

    @Expose
    @SerializedName("FileExtension")
    var FileExtension: String? = null,

    @Expose
    @SerializedName("PartyNo")
    var PartyNo: String,

    @Expose
    @SerializedName("PartyId")
    var PartyId: String,

    @Expose
    @SerializedName("Culture")
    var Culture: String? = null,

    @Expose
    @SerializedName("ImageTypeId")
    var ImageTypeId: Int = 0,

    @Expose
    @SerializedName("CaseRegistrationTime")
    var CaseRegistrationTime: String =  "",

    @Expose
    @SerializedName("FileName")
    var FileName : String = "",

    @Expose
    @SerializedName("ImageCaptureTime")
    var ImageCaptureTime : String = "",

    @Expose
    @SerializedName("ImageCaptureTimeStamp")
    var ImageCaptureTimeStamp : String = "",

    @Expose
    @SerializedName("isUpload")
    var isUpload : Boolean = false,

    @Expose
    @SerializedName("attachmentPath")
    var attachmentPath : String = ""

)
