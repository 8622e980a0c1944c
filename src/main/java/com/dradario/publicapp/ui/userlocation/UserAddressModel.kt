package com.dradario.publicapp.ui.userlocation

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * This user address bean model used for parcelable object.
 *
 * @param useraddress stored user address
 * @param latitude stored latitude value
 * @param longitude stored longitude value
 */
class UserAddressModel(useraddress: String, latitude: Double, longitude: Double) : Parcelable {

    @SerializedName("useraddress")
    private val userAddress: String = useraddress

    @SerializedName("latitude")
    private val latitude: Double = latitude

    @SerializedName("longitude")
    private val longitude: Double = longitude

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble()
    )

    /**
     * Create getter method of latitude field.
     * @return latitude as double value
     */
    fun getLatitude(): Double {
        return latitude
    }

    /**
     * Create getter method of longitude field.
     * @return longitude as double value
     */
    fun getLongitude(): Double {
        return longitude
    }

    /**
     * Create getter method of useraddress field.
     *  @return return user address
     */
    fun getUserAddress(): String {
        return userAddress
    }

    /**
     * Writes data to Parcel. A Parcel is an object that is used to send data in a parcel.
     *
     * @param parcel  Parcel where data will be written
     * @param flags used to override default behaviors,
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.userAddress)
        parcel.writeDouble(this.latitude)
        parcel.writeDouble(this.longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserAddressModel> {
        override fun createFromParcel(parcel: Parcel): UserAddressModel {
            return UserAddressModel(parcel)
        }

        override fun newArray(size: Int): Array<UserAddressModel?> {
            return arrayOfNulls(size)
        }
    }
}
