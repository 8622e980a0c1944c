/*
 * Holds one remote surveying record whose fields Gson maps to and from the JSON keys named in each
 * SerializedName. Expose only matters when Gson is built to exclude fields without it; in that
 * mode id, which has no Expose, is left out of the JSON.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * partyNo and partyId have no defaults, so every constructor call must pass them; the other fields
 * default to null, 0, false or an empty string.
 */
data class RemoteSurveyingPhase2DB (
    val id: Long,

    @Expose
    @SerializedName("RequestId")
    var requestId: String? = null,

    @Expose
    @SerializedName("RequestNumber")
    var requestNumber: String? = null,

    @Expose
    @SerializedName("MobileNo")
    var mobileNo: String? = null,

    @Expose
    @SerializedName("latitude")
    var latitude: String? = null,

    @Expose
    @SerializedName("longitude")
    var longitude: String? = null,

    @Expose
    @SerializedName("FileExtension")
    var fileExtension: String? = null,

    @Expose
    @SerializedName("PartyNo")
    var partyNo: String,

    @Expose
    @SerializedName("PartyId")
    var partyId: String,

    @Expose
    @SerializedName("Culture")
    var culture: String? = null,

    @Expose
    @SerializedName("ImageTypeId")
    var imageTypeId: Int = 0,

    @Expose
    @SerializedName("CaseRegistrationTime")
    var caseRegistrationTime: String =  "",

    @Expose
    @SerializedName("FileName")
    var fileName : String = "",

    @Expose
    @SerializedName("ImageCaptureTime")
    var imageCaptureTime : String = "",

    @Expose
    @SerializedName("ImageCaptureTimeStamp")
    var imageCaptureTimeStamp : String = "",

    @Expose
    @SerializedName("isUpload")
    var isUpload : Boolean = false,

    @Expose
    @SerializedName("attachmentPath")
    var attachmentPath : String = ""

)
