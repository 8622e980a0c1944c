package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's print calls, which are not available here: each user's cases, the forms
 * and receipts that can be printed, the reasons a form is printed for and the cities. A form
 * downloaded for one of the user's cases is a small PDF made from that case's data; each download
 * is kept with the reason sent, and each form sent by e-mail with its address. A prove-review form is
 * found by the barcode printed on it. BackendStandIn creates it and asks it before answering 404.
 */
class PrintApi {

    class Case(val number: String, val date: String, val city: String, val parties: List<String>)

    class Form(val code: Int, val english: String, val arabic: String)

    class Reason(val id: String, val english: String, val arabic: String)

    class Download(val nationalId: String, val caseNumber: String, val formCode: Int, val reasonId: String)

    /** Each national ID's cases, with what their forms show (the list itself is AddUpdateApi's `cases`). */
    val cases = ConcurrentHashMap<String, MutableList<Case>>()

    /** The forms and receipts that can be printed (GetPrintData), and the reasons (GetPrintReasons). */
    val forms = CopyOnWriteArrayList<Form>()
    val reasons = CopyOnWriteArrayList<Reason>()

    /** The cities (GetCityList), by ID, Arabic and English name. */
    val cities = CopyOnWriteArrayList(listOf(Triple(1, "الرياض", "Riyadh"), Triple(2, "جدة", "Jeddah")))

    /** The forms downloaded (DownloadForms), in order. */
    val downloads = CopyOnWriteArrayList<Download>()

    /** A form sent by e-mail (SendEmailForm): the download it stands for and the address it went to. */
    class Email(val download: Download, val address: String)

    val emails = CopyOnWriteArrayList<Email>()

    /** The prove-review forms' barcodes, each with the case it was printed for (DownloadProveReviewForm). */
    val proveReviewForms = ConcurrentHashMap<String, Case>()

    /** The answer to [method] for the signed-in user [nationalId], or null when it is not ours. */
    fun dispatch(method: String, body: JSONObject, nationalId: String?): MockResponse? = when (method) {
        "DownloadProveReviewForm" -> proveReviewForms[body.optString("BarcodeNo")].let { case ->
            reply(JSONObject().put("DownloadProveReviewVerificationResult", (if (case == null) result(1, "No form has this barcode")
                else result(0, "").put("Entity", JSONObject().put("ReportData", Base64.getEncoder().encodeToString(casePdf("Prove review", case))))).toString()))
        }
        "GetPrintData", "GetPrintReasons", "GetCityList", "DownloadForms", "SendEmailForm" ->
            if (nationalId == null) MockResponse.Builder().code(401).body("Unauthorized").build() else answer(method, body, nationalId)
        else -> null
    }

    private fun answer(method: String, body: JSONObject, nationalId: String): MockResponse {
        val own = cases[nationalId].orEmpty()
        return when (method) {
            "GetPrintData" -> {
                val case = body.optString("CaseNumber")
                val known = case.isEmpty() || own.any { it.number == case }
                reply(JSONObject().put("GetPrintDataResult", result(if (known) 0 else 1, if (known) "" else "No such case")
                    .put("Entity", JSONArray(if (known) forms.map(::formJson) else emptyList()))))
            }
            "GetPrintReasons" -> reply(JSONObject().put("PrintReasonsResult", result(0, "").put("Entity", JSONArray(reasons.map {
                JSONObject().put("LDReasonId", it.id).put("ReasonEnglishName", it.english).put("ReasonArabicName", it.arabic)
            }))))
            "GetCityList" -> reply(JSONArray(cities.map { JSONObject().put("CityID", it.first).put("CityArabicName", it.second).put("CityEnglishName", it.third) }))
            "SendEmailForm" -> {
                val case = own.firstOrNull { it.number == body.optString("CaseNumber") }
                val form = forms.firstOrNull { it.code == body.optJSONArray("FormTypeList")?.optInt(0) }
                val address = body.optString("EmailTo")
                if (case == null || form == null || !address.contains('@')) reply(JSONObject().put("SendEmailFormResult",
                    result(1, "No such case or form, or no e-mail address").put("Entity", JSONArray())))
                else {
                    emails += Email(Download(nationalId, case.number, form.code, body.optString("ReasonId")), address)
                    reply(JSONObject().put("SendEmailFormResult", result(0, "").put("Message", "The ${form.english} was sent to $address")
                        .put("Entity", JSONArray().put(JSONObject().put("ReportData", Base64.getEncoder().encodeToString(casePdf(form.english, case)))
                            .put("ReportName", form.english).put("ReportType", "pdf")))))
                }
            }
            else -> {
                val case = own.firstOrNull { it.number == body.optString("CaseNumber") }
                val form = forms.firstOrNull { it.code == body.optJSONArray("FormTypeList")?.optInt(0) }
                if (case == null || form == null) reply(JSONObject().put("FormsDownloadResult", result(1, "No such case or form")))
                else {
                    downloads += Download(nationalId, case.number, form.code, body.optString("ReasonId"))
                    reply(JSONObject().put("FormsDownloadResult", result(0, "")
                        .put("Entity", JSONArray().put(JSONObject().put("ReportData", Base64.getEncoder().encodeToString(casePdf(form.english, case)))))))
                }
            }
        }
    }

    private fun casePdf(title: String, case: Case) = MakshufApi.pdf(listOf("$title - case ${case.number}", "Date: ${case.date}",
        "City: ${case.city}", "Parties: ${case.parties.joinToString()}"))

    private fun formJson(form: Form) = JSONObject().put("DownloadFormCode", form.code).put("DownloadFormEnglishName", form.english)
        .put("DownloadFormArabicName", form.arabic).put("DownloadFormHindiName", form.english).put("DownloadFormUrduName", form.english)
        .put("path", "")

    private fun result(isError: Int, error: String) = JSONObject().put("IsError", isError).put("ErrorDescription", error).put("Message", "")

    private fun reply(json: Any) = MockResponse.Builder().code(200).addHeader("Content-Type", "application/json").body(json.toString()).build()
}
