package models

import com.google.gson.annotations.SerializedName

/** One Saaed service the backend offers (towing, assessment), named in the app's four languages. */
data class ActiveServiceTypesData(
    @SerializedName("ServiceTypeId")
    val serviceTypeId: Int = 0,
    @SerializedName("ServiceNameEn")
    val serviceNameEn: String = "",
    @SerializedName("ServiceNameAr")
    val serviceNameAr: String = "",
    @SerializedName("ServiceNameHi")
    val serviceNameHi: String = "",
    @SerializedName("ServiceNameUr")
    val serviceNameUr: String = "",
)
