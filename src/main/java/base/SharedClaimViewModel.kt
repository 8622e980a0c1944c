package base

import android.os.Bundle
import androidx.navigation.NavArgs
import com.dradario.publicapp.model.ClaimsRMIDetailsResult

/**
 * The arguments an RMI's edit (RMIEditClaimFragment) is opened with: the RMI's details ("enableFieldList"), the
 * receiving city to fall back on ("defaultCity", none: 0) and the culture ("culture").
 */
class SharedClaimViewModel(private val arguments: Bundle) : NavArgs {

    fun claimsRmiDetails(): ClaimsRMIDetailsResult? = arguments.getParcelable("enableFieldList")

    fun defaultCity(): Int = arguments.getInt("defaultCity", 0)

    fun culture(): String = arguments.getString("culture", "")

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SharedClaimViewModel(bundle)
    }
}
