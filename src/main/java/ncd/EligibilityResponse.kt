package ncd

import com.dradario.publicapp.model.VehiclePolicyList
import com.google.gson.annotations.SerializedName

/** The reply of the NCD (no-claims discount) eligibility check for one vehicle. */
data class NcdEligibilityResult(
    @SerializedName("Response") val response: EligibilityResponse?
)

/** Status 0 carries [items]; 9999 means the session has ended; any other status comes with [message]. */
data class EligibilityResponse(
    @SerializedName("Status") val status: Int,
    @SerializedName("Message") val message: String?,
    @SerializedName("Items") val items: List<EligibilityItem> = emptyList()
)

/** Code 0: [detail] says whether the vehicle is eligible; [title] names the discount type. */
data class EligibilityItem(
    @SerializedName("Code") val code: Int,
    @SerializedName("Detail") val detail: EligibilityDetail,
    @SerializedName("Title") val title: EligibilityTitle
)

/** Status "1": eligible, with the vehicle's policies; "2": not eligible, for [errorCode]. */
data class EligibilityDetail(
    @SerializedName("Status") val status: String,
    @SerializedName("ErrorCode") val errorCode: String,
    @SerializedName("ErrorMessage") val errorMessage: String?,
    @SerializedName("Policies") val policies: EligibilityPolicies
)

data class EligibilityPolicies(
    @SerializedName("VehiclePolicyList") val vehiclePolicyList: Array<VehiclePolicyList> = arrayOf()
)

data class EligibilityTitle(
    @SerializedName("TitleAr") val titleAr: String?,
    @SerializedName("TitleEn") val titleEn: String?,
    @SerializedName("TypeId") val typeId: Int
)
