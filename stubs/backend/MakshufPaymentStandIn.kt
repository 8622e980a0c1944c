package backend

import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the card payment service the Makshuf packages are paid through, a billing service that
 * can't be had here. It signs the device in, opens a payment for a package with a plain page on this
 * machine for the payment web view to load (no card is charged anywhere and none is kept), and answers
 * every payment unpaid: only a test's own [markPaid] makes one paid. A payment for an application other
 * than the one Makshuf's configuration names ([applicationId]) is refused.
 */
class MakshufPaymentStandIn(private val applicationId: () -> String?) {

    /** A payment opened for the package [trackId] over [amount]; [trackingNumber] is its transaction. */
    class Payment(val reference: String, val trackingNumber: String, val trackId: String, val amount: String) {
        var paid = false
        /** Whether a package was bought with it already. */
        var used = false
    }

    val payments = CopyOnWriteArrayList<Payment>()

    /** For tests only: the payment [reference] counts as paid from now on. */
    fun markPaid(reference: String) {
        payments.first { it.reference == reference }.paid = true
    }

    /** The answer to a payment call, or null when [method] is none of them. */
    fun dispatch(method: String, body: JSONObject, request: RecordedRequest): MockResponse? = when (method) {
        // It does not know the devices, so it signs any one in.
        "AuthenticatePayment" -> reply(JSONObject().put("id", 1).put("firstName", "").put("lastName", "")
            .put("username", body.optString("username")).put("jwtToken", "jwt-${payments.size + 1}").put("isSuccess", true).put("message", ""))
        "RequestPayment" -> if (body.optString("applicationID") != applicationId()) {
            reply(JSONObject().put("url", "").put("paymentId", "").put("isSuccess", false).put("message", "Unknown application"))
        } else {
            val number = payments.size + 1
            val payment = Payment("MKPAY-$number", "MKTX-$number", body.optString("trackId"), body.optString("ammount"))
            payments += payment
            reply(JSONObject().put("url", request.url.resolve("MakshufPaymentPage?reference=${payment.reference}").toString())
                .put("paymentId", payment.reference).put("isSuccess", true).put("message", ""))
        }
        "GetPaymentDetail" -> {
            val payment = payments.find { it.reference == body.optString("PaymentReferenceId") }
            val paid = payment?.paid == true
            reply(JSONObject().put("trackId", payment?.trackId ?: "").put("ammount", payment?.amount?.toDoubleOrNull() ?: 0.0)
                .put("isSuccess", paid).put("isFailure", !paid).put("orderTrackingNumber", payment?.trackingNumber ?: "")
                .put("message", if (paid) "The payment is done" else "The payment was not completed"))
        }
        "MakshufPaymentPage" -> {
            val payment = payments.find { it.reference == request.url.queryParameter("reference") }
            if (payment == null) MockResponse.Builder().code(404).body("No such payment").build()
            else MockResponse.Builder().code(200).addHeader("Content-Type", "text/html; charset=utf-8").body(page(payment)).build()
        }
        else -> null
    }

    /** The payment page: it charges nothing and reports back through the app's "ok" interface. */
    private fun page(payment: Payment): String {
        val result = JSONObject().put("paymentMethod", "card").put("paymentReferenceId", payment.reference).toString().replace("\"", "&quot;")
        return """<html><body><p>Payment ${payment.reference}: ${payment.amount} SAR. No card is charged here.</p>
            |<button onclick="ok.performClick('$result')">Pay</button>
            |<button onclick="ok.performFailedClick('$result')">Cancel</button></body></html>""".trimMargin()
    }

    private fun reply(json: JSONObject) =
        MockResponse.Builder().code(200).addHeader("Content-Type", "application/json").body(json.toString()).build()
}
