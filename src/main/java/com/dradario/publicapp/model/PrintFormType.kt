package com.dradario.publicapp.model

/**
 * path has no default and must be given; both flags start false.
 */
data class PrintFormType(
    var DownloadFormCode: Int,
    var DownloadFormEnglishName: String,
    var DownloadFormArabicName: String,
    var DownloadFormHindiName: String,
    var DownloadFormUrduName: String,
    var isSelected: Boolean = false,
    var path: String,
    var isDownload : Boolean = false
)
