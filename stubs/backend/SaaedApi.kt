package backend

import constants.PaymentStatus
import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's Saaed (roadside services) calls, which are not available here: the
 * services it offers with their terms, the countries where they are given, and the users' requests
 * (service, location, vehicle) as the towing screen makes them, with the providers' quotations computed
 * from them and each request's status, the Saaed configuration the master data carries (the
 * quotation's timers, the payment service's settings, the cancel charge and reasons), and the
 * payment service they are paid through ([payments]). BackendStandIn creates it and asks it before
 * answering 404.
 */
class SaaedApi {

    /** The payment service's stand-in: every payment unpaid unless a test marks it paid. */
    val payments = SaaedPaymentStandIn()

    /** A service offered: its type id and its names in English, Arabic, Hindi and Urdu, and its terms. */
    class Service(val typeId: Int, val nameEn: String, val nameAr: String, val termsEn: String)

    /** The services offered, towing first, then assessment (the services screen's order). */
    val services = mutableListOf(
        Service(1, "Vehicle Towing", "سحب المركبة", "The towing is paid before the provider comes."),
        Service(2, "Vehicle Assessment", "تقييم المركبة", "The assessment is paid before the assessor comes.")
    )

    /** The countries where the services are given, as the device's geocoder names them in English. */
    val countries = mutableSetOf("Saudi Arabia")

    /** Whether the assessment can be had (GetSaaedServiceConfig); otherwise the app offers towing. */
    var assessmentAvailable = true

    /** The quotation screen's timers (minutes to accept, quotations listed at most, minutes to wait for them). */
    var acceptMinutes = 3
    var quotationLimit = 3
    var waitMinutes = 1

    /** The Saaed application's id at the payment service, and the seconds a payment page stays open. */
    var applicationId = "7"
    var paymentSeconds = 300

    /** What cancelling a request costs before VAT, the VAT in percent, and the reasons a user can give. */
    var cancelCharge = 50.0
    var vatPercent = 15.0
    val cancelReasons = mutableListOf(1 to "I no longer need the service", 2 to "The provider is too late")

    /**
     * A user's request for a service at a place (null when the device gave none) for a vehicle;
     * [status] is where it stands, [quoteId], [provider] and [amount] the quotation accepted,
     * [cancelReason] the reason given when the user cancelled it.
     */
    class Request(val id: Int, val nationalId: String, val serviceType: Int, val location: Pair<Double, Double>?, val vehicle: String) {
        val number = "SR-$id"
        val referenceNumber = "REF-$id"
        var status = PaymentStatus.New
        var quoteId = 0
        var amount = 0.0
        var provider = ""
        var cancelReason = 0
    }

    /** How the request history names each status. */
    val statusNames = mapOf(
        PaymentStatus.New to "Waiting for quotations", PaymentStatus.RequestAccepted to "Quotation accepted",
        PaymentStatus.PaymentDone to "Paid", PaymentStatus.PaymentFailed to "Payment failed", PaymentStatus.CanceledbyUser to "Cancelled"
    )

    /** The requests, in the order they were made (the history per account lists them). */
    val requests = CopyOnWriteArrayList<Request>()

    /** The providers that answer a request with a location, each with its surcharge over the service's price. */
    val providers = mutableListOf("Riyadh Towing" to 0.0, "Desert Road Help" to 40.0)

    /** The price of a service before the provider's surcharge: towing 200, assessment 120. */
    var prices = mutableMapOf(1 to 200.0, 2 to 120.0)

    /** What a heavy vehicle (its model, as the app sends it, starting with "Truck") adds to every quotation. */
    var heavyVehicleSurcharge = 100.0

    /** Records a request as the towing screen makes it, and returns it. */
    fun addRequest(nationalId: String, serviceType: Int, location: Pair<Double, Double>?, vehicle: String): Request =
        Request(requests.size + 1, nationalId, serviceType, location, vehicle).also { requests += it }

    /** The quotations for [request]: none without a location, otherwise one from each provider. */
    fun quotations(request: Request): List<JSONObject> {
        if (request.location == null || request.status != PaymentStatus.New) return emptyList()
        val base = (prices[request.serviceType] ?: 0.0) + if (request.vehicle.startsWith("Truck")) heavyVehicleSurcharge else 0.0
        return providers.mapIndexed { i, (name, surcharge) ->
            JSONObject().put("ServiceQuoteId", request.id * 10 + i + 1).put("ServiceRequestId", request.id)
                .put("ReferenceNumber", request.referenceNumber).put("ProviderName", name).put("Amount", base + surcharge)
        }
    }

    /** The answer to a Saaed call, or null when [method] is none of them. */
    fun dispatch(method: String, body: JSONObject, nationalId: String?, request: RecordedRequest): MockResponse? =
        payments.dispatch(method, body, request) ?: when (method) {
        "GetSaaedMasterData" -> reply(
            JSONObject().put("Status", 1).put("Message", if (services.isEmpty()) "No Saaed service is offered now" else "")
                .put("Data", JSONObject()
                    .put("ActiveServiceTypes", JSONArray(services.map {
                        JSONObject().put("ServiceTypeId", it.typeId).put("ServiceNameEn", it.nameEn)
                            .put("ServiceNameAr", it.nameAr).put("ServiceNameHi", it.nameEn).put("ServiceNameUr", it.nameAr)
                    }))
                    .put("ApiConfigs", JSONArray().put(JSONObject().put("Key", "GoogleAPIKey").put("Value", "maps-key")))
                    .put("Items", keyValues("CustomerQuotationAcceptTimerMin" to "$acceptMinutes",
                        "NumberOfQuotationAllowAcceptLimit" to "$quotationLimit", "QuotationWaitingTimeMin" to "$waitMinutes"))
                    .put("Settings", keyValues("SaaedApplicationId" to applicationId,
                        "PaymentAppAPIURL" to "https://payments.example/api/", "PaymentApiUsername" to payments.username,
                        "PaymentApiPassword" to payments.password, "CustomerPaymentExpireTimeSec" to "$paymentSeconds"))
                    .put("Configurations", keyValues("CancelByCustomerCharges" to "$cancelCharge", "VATPercentage" to "$vatPercent"))
                    .put("CancelReasons", JSONArray(cancelReasons.map { (id, name) -> JSONObject().put("Id", id).put("Name", name) })))
        )
        "GetSaaedMasterDataLegacy" -> reply(
            JSONObject().put("Status", 1).put("Data", JSONObject().put("Terms", JSONArray(services.map {
                JSONObject().put("TextEn", it.termsEn).put("TextAr", it.termsEn).put("TextUr", it.termsEn).put("TextHi", it.termsEn)
            })))
        )
        "ValidateSaaedCountry" -> {
            val valid = body.optString("CountryName") in countries
            reply(validity(valid, "Saaed services are not given in your country"))
        }
        "GetSaaedServiceConfig" -> reply(validity(assessmentAvailable, "The assessment is not available now"))
        // The towing screen's request: the service, the vehicle, and the place when the device gave one.
        "CreateServiceRequest" -> if (nationalId == null) MockResponse.Builder().code(401).body("Unauthorized").build() else {
            val service = services.find { it.typeId == body.optInt("ServiceTypeId") }
            val place = if (body.has("Latitude") && body.has("Longitude")) body.getDouble("Latitude") to body.getDouble("Longitude") else null
            val made = service?.let { addRequest(nationalId, it.typeId, place, "${body.optString("Model")} ${body.optString("PlateNumber")}".trim()) }
            reply(JSONObject().put("Status", if (made == null) 0 else 1).put("Message", if (made == null) "No such service is offered" else "")
                .put("Data", JSONObject().put("ServiceRequestId", made?.id ?: 0).put("RequestNumber", made?.number ?: "")
                    .put("ReferenceNumber", made?.referenceNumber ?: "")))
        }
        "GetQuotation" -> {
            val request = requests.find { it.number == body.optString("RequestNumber") && it.nationalId == nationalId }
            reply(JSONObject().put("Status", if (request == null) 0 else 1)
                .put("Data", JSONObject().put("Quotations", JSONArray(request?.let { quotations(it) } ?: emptyList<JSONObject>()))))
        }
        "GetRequestHistory" -> if (nationalId == null) MockResponse.Builder().code(401).body("Unauthorized").build() else {
            val items = requests.filter { it.nationalId == nationalId }.map {
                JSONObject().put("ServiceRequestId", it.id).put("RequestNumber", it.number).put("ServiceQuoteId", it.quoteId)
                    .put("ReferenceNumber", it.referenceNumber).put("Amount", it.amount)
                    .put("ServiceName", services.find { s -> s.typeId == it.serviceType }?.nameEn ?: "")
                    .put("StatusName", statusNames[it.status]).put("ProviderName", it.provider)
            }
            reply(JSONObject().put("Status", 1).put("Message", "").put("Data", JSONObject().put("Items", JSONArray(items))))
        }
        "UpdateRequestStatus" -> {
            val request = requests.find { it.id == body.optInt("ServiceRequestId") && it.nationalId == nationalId }
            val status = PaymentStatus.values().getOrNull(body.optInt("statusId", -1))
            if (request != null && status != null) {
                if (status == PaymentStatus.RequestAccepted) {
                    request.quoteId = body.optInt("serviceQuoteId")
                    val quotation = quotations(request).find { it.getInt("ServiceQuoteId") == request.quoteId }
                    request.amount = quotation?.getDouble("Amount") ?: 0.0
                    request.provider = quotation?.getString("ProviderName") ?: ""
                }
                if (status == PaymentStatus.CanceledbyUser) request.cancelReason = body.optInt("cancelReasonId")
                request.status = status
            }
            reply(JSONObject().put("Status", if (request != null && status != null) 1 else 0)
                .put("Message", if (request != null && status != null) "The request is updated" else "No such request"))
        }
        // The quotation screen cancels a request it stops waiting for through ValidateCountry.
        "ValidateCountry" -> requests.find { it.number == body.optString("ServiceRequestNumber") }?.let {
            if (it.status == PaymentStatus.New) it.status = PaymentStatus.CanceledbyUser
            reply(JSONObject().put("IsSuccess", true).put("Message", ""))
        }
        // MainActivity's back button in a request's flow: the request is cancelled unless it is paid or already cancelled.
        "CancelRequest" -> {
            val request = requests.find { it.number == body.optString("ServiceRequestNumber") && it.nationalId == nationalId }
            val cancelled = request != null && request.status != PaymentStatus.PaymentDone && request.status != PaymentStatus.CanceledbyUser
            if (cancelled) request!!.status = PaymentStatus.CanceledbyUser
            reply(JSONObject().put("Status", if (cancelled) 1 else 0))
        }
        else -> null
    }

    private fun keyValues(vararg pairs: Pair<String, String>) =
        JSONArray(pairs.map { (key, value) -> JSONObject().put("Key", key).put("Value", value) })

    private fun validity(valid: Boolean, message: String) =
        JSONObject().put("IsSuccess", valid).put("IsValid", valid).put("Message", if (valid) "" else message)

    private fun reply(json: JSONObject) =
        MockResponse.Builder().code(200).addHeader("Content-Type", "application/json").body(json.toString()).build()
}
