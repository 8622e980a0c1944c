package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class SpecialNeedAttachmentDetails(
    @SerializedName("FileName")
    val FileName: String?,

    @SerializedName("Extension")
    val Extension: String?,

    @SerializedName("blobAttachmentId")
    val blobAttachmentId: Int?,

    @SerializedName("RegistrationId")
    val RegistrationId: Int?,

    val filePath: String?
)
