/*
 * Describes one downloadable form: a numeric code, its name in four languages, a file path, and
 * selection and download flags.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * isSelected and path have no SerializedName, so Gson matches them by their field names.
 */
data class PrintFormType(
    @SerializedName("DownloadFormCode") var downloadFormCode: Int,
    @SerializedName("DownloadFormEnglishName") var downloadFormEnglishName: String,
    @SerializedName("DownloadFormArabicName") var downloadFormArabicName: String,
    @SerializedName("DownloadFormHindiName") var downloadFormHindiName: String,
    @SerializedName("DownloadFormUrduName") var downloadFormUrduName: String,
    var isSelected: Boolean = false,
    var path: String,
    @SerializedName("isDownload") var download : Boolean = false
) {
    /**
     * The JSON key isDownload fills the property download, and this accessor exposes it under an
     * is-style name.
     */
    fun isDownload() = download
}
