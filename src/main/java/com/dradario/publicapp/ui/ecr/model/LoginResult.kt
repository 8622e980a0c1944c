/*
 * Holds the login reply as parsed by Gson, which matches each JSON key case-sensitively to the
 * property with the same SerializedName text. Every property is nullable, so a key missing from
 * the reply leaves that property null instead of failing the parse, and callers must null-check
 * each value.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * The phone, email and address properties are var so they can be replaced after parsing, while the
 * rest are val. The generated equals and hashCode compare the termandcondition array by reference
 * but the disabilityType list by its contents.
 */
data class LoginResult(
    @SerializedName("MobileUserId") val mobileUserId: Int?,
    @SerializedName("AttemptCount") val attemptCount: Int?,
    @SerializedName("Culture") val culture: String?,
    @SerializedName("ECRIdealTime") val eCRIdealTime: Int?,
    @SerializedName("ECRRegistrationId") val eCRRegistrationId: Int?,
    @SerializedName("OTPTimer") val oTPTimer: Int?,
    @SerializedName("IsIAMServiceVerified") val isIAMServiceVerified: Boolean?,
    @SerializedName("LoginStatus") val loginStatus: Int?,
    @SerializedName("MaxAttemptCountAllow") val maxAttemptCountAllow: Int?,
    @SerializedName("MobileNumber") var mobileNumber: String?,
    @SerializedName("WelcomeMessage") val welcomeMessage: String?,
    @SerializedName("Termandcondition") val termandcondition: Array<Termandcondition>?,
    @SerializedName("IamDataModel") val iamDataModel: IamDataModel?,
    @SerializedName("IsMpinGenerated") val IsMpinGenerated: Boolean?,
    @SerializedName("Email") var email: String?,
    @SerializedName("IsEmailVerified") var isEmailVerified: Boolean?,
    @SerializedName("BuildingNo") var buildingNo: String?,
    @SerializedName("District") var district: String?,
    @SerializedName("Street") var street: String?,
    @SerializedName("PostalCode") var postalCode: String?,
    @SerializedName("CityID") var cityId: String?,
    @SerializedName("ShortAddress") var shortAddress: String?,
    @SerializedName("SecondaryNo") var secondaryNo: String?,
    @SerializedName("IsSpecialNeeds") val isSpecialNeeds: Boolean?,
    @SerializedName("DisabilityType") val disabilityType: List<DisabilityType>?

)
