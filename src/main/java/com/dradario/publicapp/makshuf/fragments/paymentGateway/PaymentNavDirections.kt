package com.dradario.publicapp.makshuf.fragments.paymentGateway

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dradario.publicapp.R

/** Navigation from the card form: the payment page the payment service opened, with the order it is for. */
object PaymentNavDirections {
    fun actionCardDetailsToDirection(orderId: String, amount: String, trackId: String, redirectUrl: String, paymentId: String?): NavDirections =
        object : NavDirections {
            override val actionId = R.id.nav_makshuf_payment
            override val arguments = Bundle().apply {
                putString("orderId", orderId)
                putString("amount", amount)
                putString("orderNumber", trackId)
                putString("paymentUrl", redirectUrl)
                putString("paymentReferenceId", paymentId)
            }
        }
}
