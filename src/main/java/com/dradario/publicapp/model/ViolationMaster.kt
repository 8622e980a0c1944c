/*
 * Gson maps the ViolationID and ViolationName JSON keys onto these nullable fields, and Parcelize
 * makes each instance parcelable.
 */
package com.dradario.publicapp.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ViolationMaster(
        @com.google.gson.annotations.SerializedName("ViolationID") var violationID: Int?,
        @com.google.gson.annotations.SerializedName("ViolationName") var violationName: String?
) : Parcelable
