/*
 * Holds one CR document record mapped by Gson: the @SerializedName keys bind JSON fields such as
 * CRID and DocumentPath to properties, while id, maxFiles, minFiles and fileNameLists have no
 * annotation and use their own names as keys. The name, path, selection, extension, upload flag
 * and file list are var, so they can be updated in place.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equals, hashCode and copy cover every primary-constructor property,
 * including the mutable fileNameLists, so changing that list changes equality.
 */
data class CRDocumentEntity(

        val id: Long,
        @SerializedName("CRID")
        val cRID: Int?,
        @SerializedName("CRDocumentID")
        val cRDocumentID: Int,
        @SerializedName("DocumentEnglishName")
        val documentEnglishName: String?,
        @SerializedName("DocumentArabicName")
        val documentArabicName: String?,
        @SerializedName("DocumentHindiName")
        val documentHindiName: String?,
        @SerializedName("DocumentUrduName")
        val documentUrduName: String?,
        @SerializedName("DocumentName")
        var documentName: String,
        @SerializedName("DocumentPath")
        var documentPath: String,
        @SerializedName("IsSelected")
        var isSelected: Boolean,
        @SerializedName("IsExistsInSystem")
        val isExistsInSystem: Boolean,
        @SerializedName("NationalId")
        var nationalId: String,
        @SerializedName("fileExtension")
        var fileExtension: String?,
        @SerializedName("IsUploaded")
        var isUploaded: Boolean,
        var maxFiles:Int=0,
        var minFiles:Int=0,
        var fileNameLists: ArrayList<String> = ArrayList()
) {
    /**
     * Builds a record with id fixed at 0; unlike the primary constructor, it requires non-null
     * names and extension and takes no defaults.
     */
    constructor(
            cRID: Int,
            cRDocumentID: Int,
            documentEnglishName: String,
            documentArabicName: String,
            documentHindiName: String,
            documentUrduName: String,
            documentName: String,
            documentPath: String,
            isSelected: Boolean,
            isExistsInSystem: Boolean,
            nationalId: String,
            fileExtension: String,
            isUploaded: Boolean,
            maxFiles: Int,
            minFiles: Int,
            fileNameLists: ArrayList<String>
    ) : this(0, cRID, cRDocumentID, documentEnglishName, documentArabicName, documentHindiName, documentUrduName, documentName,
            documentPath, isSelected, isExistsInSystem, nationalId, fileExtension, isUploaded,
            maxFiles,minFiles, fileNameLists )

}
