/*
 * Maps PascalCase JSON keys such as InsuranceID onto camelCase properties through Gson's
 * SerializedName. Only the ID and Arabic name are declared non-null; phone, English name, email,
 * website and logo path are nullable.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class InsuranceCompanyEntity(
    @SerializedName("InsuranceID")
    val insuranceID: Int,

    @SerializedName("InsurancePhone")
    val insurancePhone: String?,

    @SerializedName("InsuranceArabicName")
    val insuranceArabicName: String,

    @SerializedName("InsuranceEnglishName")
    val insuranceEnglishName: String?,

    @SerializedName("InsuranceEmailId")
    val insuranceEmailId: String?,

    @SerializedName("Website")
    val website: String?,

    @SerializedName("CompanyLogoPath")
    val companyLogoPath: String?
)
