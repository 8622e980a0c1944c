package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the backend's complaints and suggestions: the request types of the complaint form
 * (GetLookupData), each one's service types (GetSubCategoryList, asked for by the request type's
 * name in either language), and RegisterComplaint, which files the complaint as a ticket of the
 * signed-in account in [tickets] (so it is listed among the account's tickets) and answers with its number.
 */
class ComplaintsApi(private val tickets: TicketsApi) {
    /** A request type and the service types under it, each with the CRM ids a ticket is filed under. */
    class Category(val arabicName: String, val englishName: String, val services: List<Service>)
    class Service(val label: String, val ticketCategory: String, val serviceCategoryId: String, val causeCategoryId: String)

    val categories = mutableListOf(
        Category("شكوى", "Complaint", listOf(
            Service("Accident report", "Complaint", "11", "101"), Service("Branch service", "Complaint", "12", "102"))),
        Category("اقتراح", "Suggestion", listOf(Service("The app", "Suggestion", "21", "201")))
    )

    /** What each registered complaint was sent with, by ticket number. */
    val registered = mutableMapOf<String, JSONObject>()

    fun dispatch(method: String, body: JSONObject, account: BackendStandIn.Account?): MockResponse? = when (method) {
        "GetLookupData" -> reply(JSONObject().put("Response", response().put("Categories", JSONArray(categories.map {
            JSONObject().put("ArabicName", it.arabicName).put("EnglishName", it.englishName)
        }))))
        "GetSubCategoryList" -> {
            val name = body.optString("CategoryName")
            val category = categories.firstOrNull { it.englishName == name || it.arabicName == name }
            reply(JSONObject().put("Response", if (category == null) response("No such request type")
                else response().put("Items", JSONArray(category.services.map {
                    JSONObject().put("Label", it.label).put("TicketCategory", it.ticketCategory)
                        .put("ServiceCategoryID", it.serviceCategoryId).put("CauseCategoryID", it.causeCategoryId)
                }))))
        }
        "RegisterComplaint" -> if (account == null) MockResponse.Builder().code(401).body("Unauthorized").build() else {
            val service = categories.flatMap { it.services }.firstOrNull {
                it.ticketCategory == body.optString("TicketCategory") && it.serviceCategoryId == body.optString("ServiceCategoryID")
            }
            val description = body.optString("TicketDescription")
            val result = when {
                service == null -> JSONObject().put("IsError", 1).put("ErrorDescription", "Choose the service type")
                description.isBlank() -> JSONObject().put("IsError", 1).put("ErrorDescription", "Enter the description")
                else -> {
                    val ticket = tickets.addTicket(account.nationalId, service.ticketCategory, service.label, description)
                    registered[ticket.number] = body
                    JSONObject().put("IsError", 0).put("ErrorDescription", "")
                        .put("TicketInsertData", JSONObject().put("TicketID", ticket.id).put("TicketNumber", ticket.number))
                }
            }
            reply(JSONObject().put("RegisterComplaintResult", result.put("Message", "")))
        }
        else -> null
    }

    private fun response(error: String? = null) = JSONObject().put("Code", if (error == null) 0 else 1).put("Message", error ?: "")

    private fun reply(json: JSONObject) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(json.toString()).build()
}
