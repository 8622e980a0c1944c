/*
 * Moves EServiceUninsuredVehicleFragment's arguments into and out of a Bundle. toBundle and
 * fromBundle share their keys, and the policies array is the only argument whose absence fails.
 */
package base

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.dradario.publicapp.model.VehiclePolicyList

/**
 * Arguments of EServiceUninsuredVehicleFragment: the uninsured vehicles' policies to choose from,
 * and the customer, reference and token the request that listed them carries on with.
 */
class EServiceArgs(
    private val vehiclePolicies: Array<VehiclePolicyList>,
    val referenceId: String?,
    val tokenValue: String?,
    val customerId: String?,
    private val appUser: Boolean = true
) : NavArgs {

    /**
     * The policies and the app-user flag are private and reach callers only through these two
     * getters.
     */
    fun getVehiclePolicies(): Array<VehiclePolicyList> = vehiclePolicies

    fun isAppUser(): Boolean = appUser

    fun toBundle() = Bundle().apply {
        putParcelableArray("vehiclePolicies", vehiclePolicies)
        putString("referenceId", referenceId)
        putString("tokenValue", tokenValue)
        putString("customerId", customerId)
        // The flag is stored as "isAppUser", not under the field's name. fromBundle reads it back
        // with a default of true, the same as the constructor's default.
        putBoolean("isAppUser", appUser)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EServiceArgs {
            bundle.classLoader = EServiceArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            val policies = bundle.getParcelableArray("vehiclePolicies")
                ?: throw IllegalArgumentException("Argument \"vehiclePolicies\" is missing and does not have an android:defaultValue")
            // Each element is cast to VehiclePolicyList, and a missing reference, token or
            // customer reads as null.
            return EServiceArgs(policies.map { it as VehiclePolicyList }.toTypedArray(), bundle.getString("referenceId"),
                bundle.getString("tokenValue"), bundle.getString("customerId"), bundle.getBoolean("isAppUser", true))
        }
    }
}
