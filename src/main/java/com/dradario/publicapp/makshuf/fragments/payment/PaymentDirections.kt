package com.dradario.publicapp.makshuf.fragments.payment

import android.os.Bundle
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Arguments of the Makshuf payment page: the order, its amount and number, the page and the payment's reference. */
data class PaymentArgs(
    val orderId: String, val amount: String, val orderNumber: String, val paymentUrl: String?, val paymentReferenceId: String?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PaymentArgs(
            bundle.getString("orderId").orEmpty(), bundle.getString("amount").orEmpty(), bundle.getString("orderNumber").orEmpty(),
            bundle.getString("paymentUrl"), bundle.getString("paymentReferenceId")
        )
    }
}

/** Navigation from the payment page: the result, with the package's VAT amount and id, the transaction and whether it was paid. */
object PaymentFragmentDirections {
    fun actionToResult(orderId: String, orderNumber: String, paymentReferenceId: String, paymentSuccess: Boolean): NavDirections =
        object : NavDirections {
            override val actionId = R.id.nav_makshuf_payment_confirmation
            override val arguments = Bundle().apply {
                putString("vatAmount", orderId)
                putString("packageId", orderNumber)
                putString("transactionId", paymentReferenceId)
                putBoolean("isSuccess", paymentSuccess)
            }
        }
}

/** Arguments of the payment's result: the package's VAT amount and id, the transaction and whether it was paid. */
data class PaymentConfirmationFragmentArgs(
    val vatAmount: String, val packageId: String, val transactionId: String, val isSuccess: Boolean
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PaymentConfirmationFragmentArgs(
            bundle.getString("vatAmount").orEmpty(), bundle.getString("packageId").orEmpty(),
            bundle.getString("transactionId").orEmpty(), bundle.getBoolean("isSuccess")
        )
    }
}

/** Navigation from the payment's result: the user's packages (the purchase history), back to the dashboard from there. */
object PaymentConfirmationFragmentDirections {
    fun actionPaymentConfirmationFragmentToMyPackageFragment(): NavDirections = object : NavDirections {
        override val actionId = R.id.action_makshuf_payment_to_purchases
        override val arguments = Bundle()
    }
}
