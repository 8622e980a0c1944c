/*
 * Holds one vehicle record with its owner, insurance policy and notification settings, read from
 * JSON by Gson and passed between Android components as a Parcelable. Each @SerializedName gives
 * the exact JSON key, so renaming a Kotlin property leaves the JSON format unchanged.
 */
package com.dradario.publicapp.ui.ecr.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates parcel writing and reading from the constructor properties in their declared
 * order, so adding or reordering parameters changes the parcel layout on both sides together.
 * Dates stay as raw strings and plate parts as plain integers, with no parsing or validation here.
 */
@Parcelize
data class Vehicles (

    @SerializedName("PlateNo") val plateNo : String,
    @SerializedName("NationalId") val nationalId : String,
    @SerializedName("PolicyId") val policyId : Int,
    @SerializedName("PolicyNumber") val policyNumber : String,
    @SerializedName("PolicyType") val policyType : String,
    @SerializedName("OwnerName") val ownerName : String,
    @SerializedName("ICName") val iCName : String,
    @SerializedName("IsActive") val isActive : Boolean,
    @SerializedName("Nationality") val nationality : String,
    @SerializedName("BirthDate") val birthDate : String,
    @SerializedName("Phone") val phone : String,
    @SerializedName("Mobile") val mobile : String,
    @SerializedName("Manufacturer") val manufacturer : String,
    @SerializedName("Model") val model : String,
    @SerializedName("Year") val year : Int,
    @SerializedName("EffectiveDate") val effectiveDate : String,
    @SerializedName("ExpiryDate") val expiryDate : String,
    @SerializedName("SequenceNumber") val sequenceNumber : Int,
    @SerializedName("CustomID") val customID : String,
    @SerializedName("IsNotificationOn") val isNotificationOn : Boolean,
    @SerializedName("IsPolicyNotificationActive") val isPolicyNotificationActive : Boolean,
    @SerializedName("NotificationOnVehiclesMappingId") val notificationOnVehiclesMappingId : Int,
    @SerializedName("PLAT_NUMBER") val plat_number : Int,
    @SerializedName("FIRST_PLAT_LETTER") val first_plat_letter : Int,
    @SerializedName("SECOND_PLATE_LETTER") val second_plate_letter : Int,
    @SerializedName("THIRD_PLATE_LETTER") val third_plate_letter : Int,
    @SerializedName("PLATE_TYPE") val plate_type : Int,
    @SerializedName("InsuranceExpiryNotificationId") val InsuranceExpiryNotificationId : Int

) : Parcelable
