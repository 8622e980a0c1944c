package backend

import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the payment service that Saaed requests are paid through, a billing service that
 * can't be had here. It signs the app in with the configured user, opens a payment for a request
 * with a plain page on this machine for the payment web view to load (no card is charged
 * anywhere), and answers every payment unpaid: only a test's own [markPaid] makes one paid.
 */
class SaaedPaymentStandIn {

    /** A payment opened for the request [trackId] (its reference number) over [amount]. */
    class Payment(val reference: String, val trackId: String, val amount: String) {
        var paid = false
    }

    val payments = CopyOnWriteArrayList<Payment>()

    /** The user and password the app's configuration gives for the payment service. */
    var username = "saaed-app"
    var password = "saaed-pass"

    /** For tests only: the payment [reference] counts as paid from now on. */
    fun markPaid(reference: String) {
        payments.first { it.reference == reference }.paid = true
    }

    /** The answer to a payment call, or null when [method] is none of them. */
    fun dispatch(method: String, body: JSONObject, request: RecordedRequest): MockResponse? = when (method) {
        "GetSaaedAuthToken" -> {
            val valid = body.optString("username") == username && body.optString("password") == password
            reply(JSONObject().put("IsSuccess", valid).put("Token", if (valid) "token-${payments.size + 1}" else "")
                .put("Message", if (valid) "" else "The payment service refused the sign-in"))
        }
        "CreateSaaedPaymentRequest" -> {
            val payment = Payment("PAY-${payments.size + 1}", body.optString("trackId"), body.optString("ammount"))
            payments += payment
            reply(JSONObject().put("IsSuccess", true)
                .put("PaymentUrl", request.url.resolve("SaaedPaymentPage?reference=${payment.reference}").toString())
                .put("RedirectUrl", request.url.resolve("SaaedPaymentDone").toString()).put("Message", ""))
        }
        "GetSaaedPaymentDetails" -> {
            val payment = payments.find { it.reference == body.optString("PaymentReferenceId") }
            val paid = payment?.paid == true
            reply(JSONObject().put("IsSuccess", paid).put("PaymentReferenceId", payment?.reference ?: "")
                .put("Message", if (paid) "The payment is done" else "The payment was not completed"))
        }
        "SaaedPaymentPage" -> {
            val payment = payments.find { it.reference == request.url.queryParameter("reference") }
            if (payment == null) MockResponse.Builder().code(404).body("No such payment").build()
            else MockResponse.Builder().code(200).addHeader("Content-Type", "text/html; charset=utf-8").body(page(payment)).build()
        }
        else -> null
    }

    /** The payment page: it charges nothing and reports back through the app's "ok" interface. */
    private fun page(payment: Payment): String {
        val result = JSONObject().put("paymentMethod", "card").put("paymentReferenceId", payment.reference).toString().replace("\"", "&quot;")
        return """<html><body><p>Payment ${payment.reference}: ${payment.amount} SAR for ${payment.trackId}. No card is charged here.</p>
            |<button onclick="ok.performClick('$result')">Pay</button>
            |<button onclick="ok.performFailedClick('$result')">Cancel</button></body></html>""".trimMargin()
    }

    private fun reply(json: JSONObject) =
        MockResponse.Builder().code(200).addHeader("Content-Type", "application/json").body(json.toString()).build()
}
