package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's insurance-discount (NCD) calls, which are not available here: the NCD
 * rules and the FAQ the discount screens list, each in English and Arabic. They are answered from
 * what it holds, to signed-in users only. It keeps the NCD complaints filed (InsertNCDTickets), each
 * under the reference it answers with, and serves the discount image (NcdDiscountImage, a small PNG).
 * A dashboard vehicle's discount (GetDiscountDetails) and its NCD check (GetNcdEligibility) are answered from the
 * policies the ECR dashboard holds ([policies]) and the discount years each vehicle has earned ([ncdYears]): a vehicle
 * that is not the policy holder's is refused (E101); the holder's vehicles whose latest policy has expired are the
 * uninsured vehicles the check lists (type 11), or none (type 1).
 * BackendStandIn creates it and asks it before answering 404.
 */
class DiscountsApi(private val policies: () -> List<EcrDashboardApi.Policy> = { emptyList() }) {

    class Rule(val id: Int, val english: String, val arabic: String, val active: Boolean = true)

    class Faq(val id: Int, val questionEnglish: String, val answerEnglish: String,
              val questionArabic: String, val answerArabic: String, val categoryId: Int = 1)

    /** The rules GetAllNCDRulesList lists, in order. */
    val rules = CopyOnWriteArrayList<Rule>()

    /** The questions GetFAQ lists, in order. */
    val faqs = CopyOnWriteArrayList<Faq>()

    /** While set, the rules are not to be had and GetAllNCDRulesList answers IsError 1 with this description. */
    @Volatile var rulesUnavailable: String? = null

    /** An NCD complaint filed by [nationalId]: its reference and ticket id, and the request as sent. */
    class Complaint(val reference: String, val ticketId: Int, val nationalId: String, val request: JSONObject)

    /** The NCD complaints filed, in order. */
    val complaints = CopyOnWriteArrayList<Complaint>()

    /** The years without a claim each vehicle has earned, by sequence number (none: 0). */
    val ncdYears = java.util.concurrent.ConcurrentHashMap<String, Int>()

    /** The NCD check's title of each type: 11, uninsured vehicles of the holder; 1, none. */
    val titles = mapOf(11 to ("Uninsured vehicles" to "مركبات غير مؤمنة"), 1 to ("No-claims discount" to "خصم عدم وجود مطالبات"))

    /** The discount image's colour (ARGB). */
    @Volatile var imageColor = 0xFF2E7D32.toInt()

    /** The answer to [method] for a signed-in user ([signedIn], [nationalId]), or null when it is not ours. */
    fun dispatch(method: String, signedIn: Boolean, body: JSONObject = JSONObject(), nationalId: String? = null): MockResponse? = when (method) {
        "InsertNCDTickets" -> if (nationalId == null) unauthorized() else {
            val id = complaints.size + 1
            val complaint = Complaint("NCD-%05d".format(id), id, nationalId, body).also { complaints += it }
            reply(JSONObject().put("InsertNCDTicketsResult", JSONObject().put("IsError", 0).put("Message", "").put("ErrorDescription", "")
                .put("TicketInsertData", JSONObject().put("TicketID", complaint.ticketId).put("TicketNumber", complaint.reference))))
        }
        "NcdDiscountImage" -> MockResponse.Builder().code(200).addHeader("Content-Type", "image/png").body(okio.Buffer().write(image())).build()
        "GetAllNCDRulesList" -> if (!signedIn) unauthorized() else reply(JSONObject().put("GetAllNCDRulesListResult",
            rulesUnavailable?.let { JSONObject().put("Data", JSONArray()).put("Status", 0).put("IsError", 1).put("ErrorDescription", it).put("Message", "") }
                ?: result(rulesData()).put("Status", 1)))
        "GetFAQ" -> if (signedIn) reply(JSONObject().put("GetFAQResult", result(faqData()))) else unauthorized()
        "GetDiscountDetails" -> if (nationalId == null) unauthorized() else {
            val vehicle = latest(nationalId).firstOrNull { body.optString("VehicleId") in listOf(it.sequenceNumber, it.chassisNumber) }
            reply(JSONObject().put("GetDashboardDetailsResult", if (vehicle == null) JSONObject().put("IsError", 1)
                .put("ErrorDescription", "No such vehicle").put("Message", "") else JSONObject().put("IsError", 0)
                .put("ErrorDescription", "").put("Message", "").put("DashboardVehiclePolicyEntity", dashboardVehicle(vehicle))))
        }
        "GetNcdEligibility" -> if (nationalId == null) unauthorized() else reply(JSONObject().put("Response", eligibility(body)))
        else -> null
    }

    private fun latest(ownerId: String) = policies().filter { it.ownerId == ownerId }.groupBy { it.chassisNumber }
        .map { (_, own) -> own.maxByOrNull { it.expiryDate }!! }

    /** A vehicle of the dashboard with its discount: its years and the discount image's address. */
    private fun dashboardVehicle(p: EcrDashboardApi.Policy) = JSONObject().put("VehicleId", p.chassisNumber)
        .put("UniqueId", p.sequenceNumber).put("SequenceNumber", p.sequenceNumber).put("IsSeqNumber", true).put("CustomId", "")
        .put("Make", p.manufacturer).put("Model", p.vehicleName).put("Year", p.year).put("PlateNo", p.plateNumber)
        .put("NationalId", p.ownerId.toLong()).put("NCDFreeYears", ncdYears[p.sequenceNumber] ?: 0)
        .put("NCDAppUrl", System.getProperty("publicapp.api") + "NcdDiscountImage?VehicleId=" + p.sequenceNumber).put("NCDWebUrl", "")
        .put("TPL", if (p.coverageTypeId == 1) 1 else 0).put("Comp", if (p.coverageTypeId == 1) 0 else 1).put("IsActive", true)
        .put("ExpiryCounter", java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), p.expiryDate))
        .put("ImagePath", "").put("DefaultCarouselTime", "5").put("IsServicecallRequired", false)

    private fun eligibility(body: JSONObject): JSONObject {
        val holder = utils.AppUtils.decode(body.optString("PolicyHolderId"))
        val vehicleId = utils.AppUtils.decode(body.optString("VehicleId"))
        val own = latest(holder)
        if (own.none { it.sequenceNumber == vehicleId }) {
            return JSONObject().put("Status", 0).put("Message", "").put("Items", JSONArray().put(JSONObject().put("Code", 0)
                .put("Detail", JSONObject().put("Status", "2").put("ErrorCode", "E101").put("ErrorMessage", "The vehicle is not the policy holder's")
                    .put("Policies", JSONObject()))
                .put("Title", JSONObject().put("TypeId", 0))))
        }
        val uninsured = own.filter { it.expiryDate.isBefore(java.time.LocalDate.now()) }
        val type = if (uninsured.isEmpty()) 1 else 11
        val list = JSONArray(uninsured.map { p ->
            JSONObject().put("Vehicle_ID", p.chassisNumber).put("POLICY_ID", policies().indexOf(p) + 1)
                .put("EFFECTIVE_GRE_DATE", p.expiryDate.minusYears(1).plusDays(1).toString()).put("EXPIRE_GRE_DATE", p.expiryDate.toString())
                .put("SEQ_NUMBER", p.sequenceNumber).put("POLICY_NUMBER", p.policyNumber).put("MAKE", p.manufacturer)
                .put("MODEL", p.vehicleName).put("INSURANCE_COMPANY_NAME", p.company).put("SPONSOR_NUMBER", p.ownerId)
                .put("UninsuredVehicleId", p.sequenceNumber)
        })
        return JSONObject().put("Status", 0).put("Message", "").put("Items", JSONArray().put(JSONObject().put("Code", 0)
            .put("Detail", JSONObject().put("Status", "1").put("ErrorCode", "").put("Policies", JSONObject().put("VehiclePolicyList", list)))
            .put("Title", JSONObject().put("TitleEn", titles.getValue(type).first).put("TitleAr", titles.getValue(type).second).put("TypeId", type))))
    }

    private fun rulesData() = JSONArray().also { list ->
        rules.forEach {
            list.put(JSONObject().put("NCDRuleId", it.id).put("RuleInEnglish", it.english).put("RuleInArabic", it.arabic).put("IsActive", it.active))
        }
    }

    private fun faqData() = JSONArray().also { list ->
        faqs.forEach {
            list.put(JSONObject().put("FAQId", it.id).put("QuestionEnglish", it.questionEnglish).put("AnswerEnglish", it.answerEnglish)
                .put("QuestionArabic", it.questionArabic).put("AnswerArabic", it.answerArabic).put("CategoryID", it.categoryId).put("IsActive", true))
        }
    }

    private fun result(data: JSONArray) = JSONObject().put("Data", data).put("IsError", 0).put("ErrorDescription", "").put("Message", "")

    private fun reply(json: JSONObject) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(json.toString()).build()

    private fun image(): ByteArray {
        val picture = java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_ARGB)
        for (x in 0 until 40) for (y in 0 until 20) picture.setRGB(x, y, imageColor)
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(picture, "png", it) }.toByteArray()
    }

    private fun unauthorized() = MockResponse.Builder().code(401).body("Unauthorized").build()
}
