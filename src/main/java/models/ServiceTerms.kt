package models

import com.google.gson.annotations.SerializedName

/** The terms of one Saaed service in the app's four languages. */
data class ServiceTerms(
    @SerializedName("TextEn")
    val textEn: String = "",
    @SerializedName("TextAr")
    val textAr: String = "",
    @SerializedName("TextUr")
    val textUr: String = "",
    @SerializedName("TextHi")
    val textHi: String = "",
)

/** The Saaed service terms as the services screen keeps them: towing first, then assessment. */
data class ServiceTermsResponse(
    @SerializedName("Terms")
    val terms: List<ServiceTerms> = emptyList(),
)
