package com.dradario.publicapp.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code; both fields are nullable, so either may be absent.
 */
@Parcelize
data class ViolationMaster(
        var ViolationID: Int?,
        var ViolationName: String?
) : Parcelable
