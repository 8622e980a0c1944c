/*
 * Holds the server's reply to a claim submission, which Gson reads from JSON using the
 * @SerializedName keys, and lets that reply pass between Android components as a Parcelable. The
 * parcel stores values by position and carries no field names. For that reason, writeToParcel and
 * Creator.createFromParcel must list the same fields in the same order with the same types. The
 * companion CREATOR exposes Creator to the Android framework.
 */
package com.dradario.publicapp.ui.ecr.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ClaimSubmitRequestResult(
    @SerializedName("CRNumber") val cRNumber: String,
    @SerializedName("ErrorDescription") val errorDescription: String,
    @SerializedName("IsError") val isError: Int,
    @SerializedName("Message") val message: String,
    @SerializedName("PDFReport") val pDFReport: String,
    @SerializedName("Status") val status: Int,
    @SerializedName("CRBankId") val cRBankId: Int,
    @SerializedName("ClaimRequestedCrId") val claimRequestedCrId: Int,
    @SerializedName("ClaimMessage") val claimMessage: String,
    @SerializedName("IBANNumber") val IBANNumber: String,
    @SerializedName("BankName") val bankName : String,
    @SerializedName("ClaimDate") val ClaimDate :String,
    @SerializedName("InsuranceCompanyName") val InsuranceCompanyName :String,
    @SerializedName("BeneficiaryPlateNumber") val BeneficiaryPlateNumber :String,
    @SerializedName("AccidentNumber") val AccidentNumber :String,
    @SerializedName("ClaimAmount") val ClaimAmount :String,
    @SerializedName("InsuranceCompanyPhoneNumber") val insuranceCompanyPhoneNumber :String,
) : Parcelable {
    /**
     * Writes all seventeen constructor fields in declaration order: the four Int fields use
     * writeInt and the other thirteen use writeString. Any change to this order must be made in
     * createFromParcel too.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cRNumber)
        parcel.writeString(errorDescription)
        parcel.writeInt(isError)
        parcel.writeString(message)
        parcel.writeString(pDFReport)
        parcel.writeInt(status)
        parcel.writeInt(cRBankId)
        parcel.writeInt(claimRequestedCrId)
        parcel.writeString(claimMessage)
        parcel.writeString(IBANNumber)
        parcel.writeString(bankName)
        parcel.writeString(ClaimDate)
        parcel.writeString(InsuranceCompanyName)
        parcel.writeString(BeneficiaryPlateNumber)
        parcel.writeString(AccidentNumber)
        parcel.writeString(ClaimAmount)
        parcel.writeString(insuranceCompanyPhoneNumber)

    }

    /**
     * Returns 0 because none of the fields are file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ClaimSubmitRequestResult> {
        override fun createFromParcel(parcel: Parcel): ClaimSubmitRequestResult {
            // Reads each value back in the same order it was written. Every readString is forced
            // non-null with !!, so a string that was null when written throws NullPointerException
            // here.
            return ClaimSubmitRequestResult(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        /**
         * Returns an array of nulls, which the framework fills when it unparcels arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<ClaimSubmitRequestResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClaimSubmitRequestResult> = Creator()
    }
}
