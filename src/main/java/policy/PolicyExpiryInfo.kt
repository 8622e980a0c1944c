package policy

import com.google.gson.annotations.SerializedName

/**
 * How many of the user's insurance policies have expired and how many expire soon (part of the
 * master data reply); either count may be missing.
 */
data class PolicyExpiryInfo(
    @SerializedName("ExpiredCount")
    val expiredCount: Int? = null,
    @SerializedName("ToBeExpireCount")
    val toBeExpireCount: Int? = null,
)
