/*
 * Gson maps a profile JSON object onto this immutable record, matching each property to its
 * PascalCase key through SerializedName. One object carries identity and contact data, the address
 * parts, special-needs data and the service's own error fields, so callers read the status fields
 * next to the profile data.
 */
package com.dradario.publicapp.ui.profile.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Only the six address strings and the attachment list are declared nullable, yet Gson fills
 * fields directly, so a key missing from the JSON can still leave null in a non-null String or
 * list, and 0 or false in Int and Boolean fields. isError is an Int, unlike the Boolean flags.
 */
data class MyProfileDetail(
    @SerializedName("NationalId"             ) val nationalId                   : String,
    @SerializedName("IsActive"               ) val isActive                     : Boolean,
    @SerializedName("MobileNumber"           ) val mobileNumber                 : String,
    @SerializedName("Email"                  ) val email                        : String,
    @SerializedName("IsEmailVerified"        ) val isEmailVerified              : Boolean,
    @SerializedName("BuildingNo"             ) val buildingNo                   : String?,
    @SerializedName("Street"                 ) val street                       : String?,
    @SerializedName("SecondaryNo"            ) val secondaryNo                  : String?,
    @SerializedName("District"               ) val district                     : String?,
    @SerializedName("PostalCode"             ) val postalCode                   : String?,
    @SerializedName("CityID"                 ) val cityId                       : Int,
    @SerializedName("ShortAddress"           ) val shortAddress                 : String?,
    @SerializedName("ErrorStatus"            ) val errorStatus                  : Int,
    @SerializedName("ErrorMessage"           ) val errorMessage                 : String,
    @SerializedName("IsError"                ) val isError                      : Int,
    @SerializedName("Message"                ) val message                      : String,
    @SerializedName("IsSpecialNeeds"         ) val isSpecialNeeds               : Boolean,
    @SerializedName("DisabilityType"   ) val disabilityType         : ArrayList<DisabilityType>,
    @SerializedName("SpecialNeedAttachmentDetails"   ) val specialNeedAttachmentDetails: ArrayList<SpecialNeedAttachmentDetails>?,
)
