/*
 * Holds one city record that Gson decodes from JSON; each property is bound to its capitalized
 * JSON key through SerializedName, and the Entity list in ClaimReceivingCity is made of these
 * records.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * Only emailID is declared nullable, but Gson fills the other properties by reflection and does
 * not enforce their non-null types.
 */
data class CityEntity(
    @SerializedName("CityID")
    val cityID: Int,
    @SerializedName("CityArabicName")
    val cityArabicName: String,
    @SerializedName("CityEnglishName")
    val cityEnglishName: String,
    @SerializedName("CityShortName")
    val cityShortName: String,
    @SerializedName("CountryID")
    val countryID: Int,
    @SerializedName("DepartmentCode")
    val departmentCode: String,
    @SerializedName("DivisionCode")
    val divisionCode: String,
    @SerializedName("Status")
    val status: Int,
    @SerializedName("CRInsuranceCityBranchID")
    val cRInsuranceCityBranchID: Int,
    @SerializedName("InsuranceID")
    val insuranceID: Int,
    @SerializedName("InsCityID")
    val insCityID: Int,
    @SerializedName("EmailID")
    val emailID: String?
)
