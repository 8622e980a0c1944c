/*
 * Holds a claim case list response that Gson fills from JSON and that Android can also pass
 * through a Parcel. writeToParcel writes the scalar fields in a fixed order, then the entity
 * count, then each ClaimCaseEntity. CREATOR.createFromParcel reads them back in exactly that
 * order, so both methods must change together.
 */
package com.dradario.publicapp.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class GetClaimModuleCaseList(
    @SerializedName("TotalRecords")val totalRecords: Int,
    @SerializedName("IsError")val isError:Int,
    @SerializedName("Message")val message:String,
    @SerializedName("ErrorDescription")val errorDescription:String,
    @SerializedName("IsUnFinished")val IsUnFinished:Boolean,
    @SerializedName("Entity")val entity: List<ClaimCaseEntity>
    ):Parcelable
{

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(totalRecords)
            parcel.writeInt(isError)
            parcel.writeString(message)
            parcel.writeString(errorDescription)
            // The flag is stored as an int, 1 for true and 0 for false, and createFromParcel turns
            // any nonzero value back into true.
            parcel.writeInt(if (IsUnFinished) 1 else 0)
            // The count goes before the items so the reader knows how many ClaimCaseEntity records
            // follow; an empty list writes 0 and nothing after it.
            parcel.writeInt(entity.size)
            entity.forEach { it.writeToParcel(parcel, flags) }
        }


        companion object CREATOR : Parcelable.Creator<GetClaimModuleCaseList> {
            override fun createFromParcel(parcel: Parcel): GetClaimModuleCaseList {
                val totalRecords = parcel.readInt()
                val isError = parcel.readInt()
                // The !! makes a null string read back throw a NullPointerException rather than
                // build the object with a null field.
                val message = parcel.readString()!!
                val errorDescription = parcel.readString()!!
                val IsUnFinished = parcel.readInt() != 0
                val structs = arrayListOf<ClaimCaseEntity>()
                repeat(parcel.readInt()) {
                    structs.add(ClaimCaseEntity.createFromParcel(parcel))
                }
                return GetClaimModuleCaseList(
                    totalRecords,
                    isError,
                    message,
                    errorDescription,
                    IsUnFinished,
                    structs,
                )
            }

            override fun newArray(size: Int): Array<GetClaimModuleCaseList?> {
                return arrayOfNulls<GetClaimModuleCaseList>(size)
            }
        }


    }
