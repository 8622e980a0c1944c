package com.dradario.publicapp.model

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code; the nullable Id lets Gson leave an absent Id as null. The
 * name is read as text by the callers (Gson still leaves an absent Name null).
 */
@Parcelize
data class ImageTypeMaster(
        @SerializedName("Id")
        @Expose
        var imageTypeID: Int?,

        @SerializedName("Name")
        @Expose
        var imageTypeName: String
) : Parcelable
