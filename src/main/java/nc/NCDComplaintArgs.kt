package nc

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of NCDComplaintFragment: where the complaint comes from (ticketSource) and the customer,
 * search, policies and vehicles it is about; none is required.
 */
class NCDComplaintArgs(
    val customId: String?,
    val searchBy: String?,
    val policyHolderId: String?,
    val policyNumbersArray: Array<String>?,
    val ticketSource: String?,
    val policyNumberList: Array<String>,
    val listExcludeVehicle: String?,
    val listUninsuredVehicle: String?,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = NCDComplaintArgs(
            bundle.getString("customId"), bundle.getString("searchBy"), bundle.getString("policyHolderId"),
            bundle.getStringArray("policyNumbersArray"), bundle.getString("ticketSource"),
            bundle.getStringArray("policyNumberList") ?: emptyArray(), bundle.getString("listExcludeVehicle"),
            bundle.getString("listUninsuredVehicle"),
        )
    }
}
