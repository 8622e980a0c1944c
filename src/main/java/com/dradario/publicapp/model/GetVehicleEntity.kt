/*
 * Holds one vehicle record that Gson reads from the JSON keys named in @SerializedName, and lets
 * it pass between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order. CREATOR.createFromParcel reads them back in that same order to rebuild the object, so the
 * two must always change together. Nullable Int and Boolean fields get an extra presence int
 * before their value. Strings rely on Parcel's own null handling.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The var fields (PlateNo, IsPolicyNotificationActive, PlateTypeId, SaudiPlateTypeId,
 * DriverGenderID) can be changed after creation; the rest are fixed once built.
 */
data class GetVehicleEntity(
    @SerializedName("Vehicleid")
    val Vehicleid: Int? = 0,
    @SerializedName("InsuranceCompanyName")
    val InsuranceCompanyName: String? = "",
    @SerializedName("PolicyNumber")
    val PolicyNumber: String? = "",
    @SerializedName("PolicyID")
    val PolicyID: String? = "",
    @SerializedName("PlateNo")
    var PlateNo: String? = "",
    @SerializedName("IsActive")
    val IsActive: Boolean? = false,
    @SerializedName("IsPolicyNotificationActive")
    var IsPolicyNotificationActive: Boolean? = false,
    @SerializedName("AllowEdit")
    val AllowEdit: Boolean? = false,
    @SerializedName("ExpireDate")
    val expireDate: String? = "",
    @SerializedName("Model")
    val Model: String? = "",
    @SerializedName("ManufacturingYear")
    val ManufactureYear: String? = "",
    @SerializedName("PlateTypeId")
    var PlateTypeId: String? = "",
    @SerializedName("SaudiPlateTypeId")
    var SaudiPlateTypeId: String? = "",
    @SerializedName("NotificationOnVehiclesMappingId")
    val NotificationOnVehiclesMappingId: String? = "",
    @SerializedName("DriverGenderID")
    var DriverGenderID: String? = ""
) : Parcelable {

    // Nullable values are written as a presence flag (0 = null, 1 = present) followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying to a local lets the null check smart-cast to Int for writeInt.
        val vehicleid = Vehicleid
        if (vehicleid == null) {
            parcel.writeInt(0)
        } else {
            // For example, Vehicleid 42 writes 1 then 42, while null writes only 0, so the reader
            // must skip its second read.
            parcel.writeInt(1)
            parcel.writeInt(vehicleid)
        }
        // writeString records a null itself, so strings need no presence flag.
        parcel.writeString(InsuranceCompanyName)
        parcel.writeString(PolicyNumber)
        parcel.writeString(PolicyID)
        parcel.writeString(PlateNo)
        val isActive = IsActive
        if (isActive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Booleans are stored as ints after the flag: IsActive false writes 1 then 0.
            parcel.writeInt(if (isActive) 1 else 0)
        }
        // IsPolicyNotificationActive is a var, so this local copy is needed before it can be
        // smart-cast.
        val isPolicyNotificationActive = IsPolicyNotificationActive
        if (isPolicyNotificationActive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isPolicyNotificationActive) 1 else 0)
        }
        val allowEdit = AllowEdit
        if (allowEdit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (allowEdit) 1 else 0)
        }
        // The remaining seven strings follow in constructor order.
        parcel.writeString(expireDate)
        parcel.writeString(Model)
        parcel.writeString(ManufactureYear)
        parcel.writeString(PlateTypeId)
        parcel.writeString(SaudiPlateTypeId)
        parcel.writeString(NotificationOnVehiclesMappingId)
        parcel.writeString(DriverGenderID)
    }

    /**
     * Zero means the written content holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs a static field named CREATOR, which naming the companion object this way
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<GetVehicleEntity> {
        override fun createFromParcel(parcel: Parcel): GetVehicleEntity {
            // Arguments are read by position in exactly the write order. Each flag is read first,
            // and a value is read only when the flag is nonzero, so a null field uses one int and
            // a present one uses two. Booleans come back as value != 0.
            val entity = GetVehicleEntity(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
            return entity
        }

        /**
         * Slots start null for Parcel to fill when reading typed arrays.
         */
        override fun newArray(size: Int): Array<GetVehicleEntity?> {
            return arrayOfNulls(size)
        }
    }
}
