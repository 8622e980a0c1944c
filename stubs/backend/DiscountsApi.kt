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
 * BackendStandIn creates it and asks it before answering 404.
 */
class DiscountsApi {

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
        else -> null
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
