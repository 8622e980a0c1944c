/*
 * Gson model for an eligibility result with a year count, integer TPL and Comp values, description
 * text, two file fields and a welcome string for each of four languages.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class NCDEligibilityDiscount(
    @SerializedName("NCDFreeYears")
    val nCDFreeYears: Int,
    @SerializedName("TPL")
    val tPL: Int,
    @SerializedName("Comp")
    val comp: Int,
    @SerializedName("PolicyList")
    val policyList: String,
    @SerializedName("Description")
    val description: String,
    @SerializedName("FileBaseEN64")
    val fileBaseEN64: String,
    @SerializedName("FileBaseAR64")
    val fileBaseAR64: String,
    @SerializedName("UserName")
    val userName: String,
    @SerializedName("WelcomeStringEN")
    val welcomeStringEN: String,
    @SerializedName("WelcomeStringAR")
    val welcomeStringAR: String,
    @SerializedName("WelcomeStringHindi")
    val welcomeStringHindi: String,
    @SerializedName("WelcomeStringUR")
    val welcomeStringUR: String
)
