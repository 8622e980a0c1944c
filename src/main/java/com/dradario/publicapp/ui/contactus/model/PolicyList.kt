/*
 * Holds one insurance policy entry for a vehicle, mapped from JSON by Gson through the upper-case
 * keys. It is Parcelable so it can travel in a Bundle or Intent, and its eleven String fields are
 * written and read back in declaration order.
 */
package com.dradario.publicapp.ui.contactus.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PolicyList(
    @SerializedName("Vehicle_ID")
    val vehicle_ID: String,
    @SerializedName("POLICY_ID")
    val pOLICY_ID: String,
    @SerializedName("EFFECTIVE_GRE_DATE")
    val eFFECTIVE_GRE_DATE: String,
    @SerializedName("EXPIRE_GRE_DATE")
    val eXPIRE_GRE_DATE: String,
    @SerializedName("SEQ_NUMBER")
    val sEQ_NUMBER: String,
    @SerializedName("POLICY_NUMBER")
    val pOLICY_NUMBER: String,
    @SerializedName("MAKE")
    val mAKE: String,
    @SerializedName("MODEL")
    val mODEL: String,
    @SerializedName("INSURANCE_COMPANY_NAME")
    val iNSURANCE_COMPANY_NAME: String,
    @SerializedName("SPONSOR_NUMBER")
    val sPONSOR_NUMBER: String,
    @SerializedName("UninsuredVehicleId")
    val uninsuredVehicleId: String
) : Parcelable {
    /**
     * Reads the strings in exactly the order writeToParcel wrote them, so adding or reordering a
     * field means changing both places together. Every value must be non-null, because a null
     * string read here fails at !! with a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vehicle_ID)
        parcel.writeString(pOLICY_ID)
        parcel.writeString(eFFECTIVE_GRE_DATE)
        parcel.writeString(eXPIRE_GRE_DATE)
        parcel.writeString(sEQ_NUMBER)
        parcel.writeString(pOLICY_NUMBER)
        parcel.writeString(mAKE)
        parcel.writeString(mODEL)
        parcel.writeString(iNSURANCE_COMPANY_NAME)
        parcel.writeString(sPONSOR_NUMBER)
        parcel.writeString(uninsuredVehicleId)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, Kotlin emits the static CREATOR field that Android
     * looks up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<PolicyList> {
        override fun createFromParcel(parcel: Parcel): PolicyList {
            return PolicyList(parcel)
        }

        override fun newArray(size: Int): Array<PolicyList?> {
            return arrayOfNulls(size)
        }
    }
}
