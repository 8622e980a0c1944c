package ob

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the Makshuf card form (PaymentCardDetailsFragment): the order (the package's VAT
 * amount), the amount to pay and the track id (the package), as the packages screen hands them on.
 */
data class CardConfigViewModel(val orderId: String, val amount: String, val trackId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CardConfigViewModel(
            bundle.getString("orderId").orEmpty(), bundle.getString("amount").orEmpty(), bundle.getString("trackId").orEmpty()
        )
    }
}
