/*
 * Gson model of one attachment record with nullable fields; filePath has no SerializedName, so it
 * maps from a JSON key spelled filePath.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

data class SpecialNeedAttachmentDetails(
    @SerializedName("FileName")
    val fileName: String?,

    @SerializedName("Extension")
    val extension: String?,

    @SerializedName("blobAttachmentId")
    val blobAttachmentId: Int?,

    @SerializedName("RegistrationId")
    val RegistrationId: Int?,

    val filePath: String?
)
