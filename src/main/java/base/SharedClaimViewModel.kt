package base

import android.os.Bundle
import androidx.navigation.NavArgs
import com.dradario.publicapp.model.ClaimsRMIDetailsResult
import com.dradario.publicapp.model.GetPartyEntity

/**
 * The arguments an RMI's edit (RMIEditClaimFragment) is opened with: the RMI's details ("enableFieldList"), the
 * receiving city to fall back on ("defaultCity", none: 0) and the culture ("culture"); and those the claim's steps
 * (AddClaimFragment) are opened with.
 */
class SharedClaimViewModel(private val arguments: Bundle) : NavArgs {

    fun claimsRmiDetails(): ClaimsRMIDetailsResult? = arguments.getParcelable("enableFieldList")

    fun defaultCity(): Int = arguments.getInt("defaultCity", 0)

    fun culture(): String = arguments.getString("culture", "")

    // AddClaimFragment's arguments, under the keys its callers put (ClaimPartiesFragmentDirections, ClaimNavDirections,
    // NonNajmDirections)
    val partyEntity: GetPartyEntity? get() = arguments.getParcelable("partyEntity")
    val claimsRmiDetails: ClaimsRMIDetailsResult? get() = arguments.getParcelable("claimsRmiDetails")
    val isNewClaim get() = arguments.getBoolean("isNewClaim")
    val isClaimModeTwo get() = arguments.getBoolean("isClaimModeTwo")
    val partyTypeId get() = arguments.getInt("partyTypeId")
    val receivingCity get() = arguments.getInt("receivingCity")
    val insuranceCompanyId get() = arguments.getInt("insuranceCompanyId")
    val insuranceTypeId get() = arguments.getInt("insuranceTypeId")
    val requestorLiability: String? get() = arguments.getString("requestorLiability")

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SharedClaimViewModel(bundle)
    }
}
