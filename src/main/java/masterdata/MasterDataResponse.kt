package masterdata

import com.google.gson.annotations.SerializedName
import policy.PolicyExpiryInfo

/**
 * Reply to GetMasterData for the signed-in user; the e-services menu reads the policy-expiry
 * counts from it. Status 0 is success.
 */
data class MasterDataResponse(
    @SerializedName("GetMasterDataResult")
    val result: MasterDataResult? = null,
)

data class MasterDataResult(
    @SerializedName("Status")
    val status: Int = 0,
    @SerializedName("Entity")
    val entity: MasterDataEntity? = null,
)

data class MasterDataEntity(
    @SerializedName("PolicyExpiryInfo")
    val policyExpiryInfo: PolicyExpiryInfo? = null,
)
