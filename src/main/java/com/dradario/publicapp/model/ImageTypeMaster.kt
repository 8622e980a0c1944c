package com.dradario.publicapp.model

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code; nullable fields let Gson leave an absent Id or Name as
 * null.
 */
@Parcelize
data class ImageTypeMaster(
        @SerializedName("Id")
        @Expose
        var ImageTypeID: Int?,

        @SerializedName("Name")
        @Expose
        var ImageTypeName: String?
) : Parcelable
