/*
 * Holds one vehicle's insurance policy record, which Gson maps from JSON keys through the
 * annotations and which Android passes between components as a Parcelable. Eleven string fields
 * are restored from a Parcel by the constructor and saved by writeToParcel, both in the same fixed
 * order. The getters and setters are plain accessors over those fields. The selected flag sits
 * outside the parcel.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The only constructor takes a Parcel, and the field initializers run top to bottom, each
 * consuming the next string, so moving or inserting a field shifts every later value.
 */
class VehiclePolicyList(parcel: Parcel) : Parcelable {
    /**
     * First string read from the parcel, matching the first writeString in writeToParcel.
     */
    @SerializedName("Vehicle_ID")
    @Expose
    private var vehicleID: String? = parcel.readString()

    @SerializedName("POLICY_ID")
    @Expose
    private var pOLICYID: String? = parcel.readString()

    @SerializedName("EFFECTIVE_GRE_DATE")
    @Expose
    private var eFFECTIVEGREDATE: String? = parcel.readString()


    @SerializedName("EXPIRE_GRE_DATE")
    @Expose
    private var eXPIREGREDATE: String? = parcel.readString()


    @SerializedName("SEQ_NUMBER")
    @Expose
    private var sEQNUMBER: String? = parcel.readString()


    @SerializedName("POLICY_NUMBER")
    @Expose
    private var pOLICYNUMBER: String? = parcel.readString()

    @SerializedName("MAKE")
    @Expose
    private var mAKE: String? = parcel.readString()

    @SerializedName("MODEL")
    @Expose
    private var mODEL: String? = parcel.readString()

    @SerializedName("INSURANCE_COMPANY_NAME")
    @Expose
    private var iNSURANCECOMPANYNAME: String? = parcel.readString()

    @SerializedName("SPONSOR_NUMBER")
    @Expose
    private var sPONSORNUMBER: String? = parcel.readString()

    /**
     * Last string read, so it must stay paired with the final writeString.
     */
    @SerializedName("UninsuredVehicleId")
    @Expose
    private var uninsuredVehicleId: String? = parcel.readString()

    fun getEFFECTIVEGREDATE(): String? {
        return eFFECTIVEGREDATE
    }

    fun getEXPIREGREDATE(): String? {
        return eXPIREGREDATE
    }

    fun getINSURANCECOMPANYNAME(): String? {
        return iNSURANCECOMPANYNAME
    }

    fun getMAKE(): String? {
        return mAKE
    }

    fun getMODEL(): String? {
        return mODEL
    }

    fun getPOLICYID(): String? {
        return pOLICYID
    }

    fun getPOLICYNUMBER(): String? {
        return pOLICYNUMBER
    }

    fun getSEQNUMBER(): String? {
        return sEQNUMBER
    }

    fun getSPONSORNUMBER(): String? {
        return sPONSORNUMBER
    }

    fun getUninsuredVehicleId(): String? {
        return uninsuredVehicleId
    }

    fun getVehicleID(): String? {
        return vehicleID
    }

    /**
     * The setters take non-null Strings while the fields are nullable, so they cannot put a field
     * back to null.
     */
    fun setEFFECTIVEGREDATE(eFFECTIVEGREDATE: String) {
        this.eFFECTIVEGREDATE = eFFECTIVEGREDATE
    }

    fun setEXPIREGREDATE(eXPIREGREDATE: String) {
        this.eXPIREGREDATE = eXPIREGREDATE
    }

    fun setINSURANCECOMPANYNAME(iNSURANCECOMPANYNAME: String) {
        this.iNSURANCECOMPANYNAME = iNSURANCECOMPANYNAME
    }

    fun setMAKE(mAKE: String) {
        this.mAKE = mAKE
    }

    fun setMODEL(mODEL: String) {
        this.mODEL = mODEL
    }

    fun setPOLICYID(pOLICYID: String) {
        this.pOLICYID = pOLICYID
    }

    fun setPOLICYNUMBER(pOLICYNUMBER: String) {
        this.pOLICYNUMBER = pOLICYNUMBER
    }

    fun setSEQNUMBER(sEQNUMBER: String) {
        this.sEQNUMBER = sEQNUMBER
    }

    fun setSPONSORNUMBER(sPONSORNUMBER: String) {
        this.sPONSORNUMBER = sPONSORNUMBER
    }

    fun setUninsuredVehicleId(uninsuredVehicleId: String) {
        this.uninsuredVehicleId = uninsuredVehicleId
    }

    fun setVehicleID(vehicleID: String) {
        this.vehicleID = vehicleID
    }

    /**
     * Writes the eleven fields in exactly the constructor's read order, and the flags argument is
     * unused; for example, if vehicleID is "A" and pOLICYID is null, the parcel holds "A" and then
     * null, and the constructor restores each to its own field.
     */
    override fun writeToParcel(dest: Parcel, p1: Int) {
        dest.writeString(vehicleID)
        dest.writeString(pOLICYID)
        dest.writeString(eFFECTIVEGREDATE)
        dest.writeString(eXPIREGREDATE)
        dest.writeString(sEQNUMBER)
        dest.writeString(pOLICYNUMBER)
        dest.writeString(mAKE)
        dest.writeString(mODEL)
        dest.writeString(iNSURANCECOMPANYNAME)
        dest.writeString(sPONSORNUMBER)
        dest.writeString(uninsuredVehicleId)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Not written to the parcel, so any copy rebuilt through CREATOR starts as false.
     */
    var selected = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehiclePolicyList> = object : Parcelable.Creator<VehiclePolicyList> {
            override fun createFromParcel(parcel: Parcel): VehiclePolicyList {
                return VehiclePolicyList(parcel)
            }

            // Returns an array of the requested size filled with nulls, for the Parcel code to
            // fill.
            override fun newArray(size: Int): Array<VehiclePolicyList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
