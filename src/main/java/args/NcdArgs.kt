/*
 * Moves DiscountImageFragment's arguments into and out of a Bundle. toBundle writes each field
 * under its own key, and fromBundle reads those same keys back, so a key renamed in one must be
 * renamed in the other.
 */
package args

import android.os.Bundle
import androidx.navigation.NavArgs
import com.dradario.publicapp.model.VehiclePolicyList

/**
 * Arguments of DiscountImageFragment: the insured's years free of claims (11 offers the uninsured
 * vehicles), the discount image's address, the NCD type, and the vehicle with its policies.
 */
class NcdArgs(
    val ncdFreeYears: Int,
    val url: String?,
    val ncdType: String?,
    val policyNumber: String? = null,
    val vehicleId: String? = null,
    val vehicleNumber: String? = null,
    val vehiclePolicies: Array<VehiclePolicyList> = emptyArray(),
) : NavArgs {

    fun toBundle() = Bundle().apply {
        putInt("NCDFreeYears", ncdFreeYears)
        putString("url", url)
        putString("ncdType", ncdType)
        putString("policyNumber", policyNumber)
        putString("vehicleId", vehicleId)
        putString("vehicleNumber", vehicleNumber)
        putParcelableArray("vehiclePolicies", vehiclePolicies)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NcdArgs {
            // The class loader is set before reading so that the bundle can rebuild the parcelled
            // VehiclePolicyList items.
            bundle.classLoader = NcdArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            val policies = bundle.getParcelableArray("vehiclePolicies")?.map { it as VehiclePolicyList }?.toTypedArray() ?: emptyArray()
            // A missing NCDFreeYears reads as 0, and missing strings read as null.
            return NcdArgs(bundle.getInt("NCDFreeYears"), bundle.getString("url"), bundle.getString("ncdType"),
                bundle.getString("policyNumber"), bundle.getString("vehicleId"), bundle.getString("vehicleNumber"), policies)
        }
    }
}
