package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the backend's anti-fraud reports: the kinds of report, in groups (GetTicketSubCategories for the
 * service "AF"), and RegisterAntiFraud, which keeps the report with what the form sent (by its ticket number in
 * [reports]) as a ticket of the signed-in account in [tickets], and answers with the ticket's number.
 */
class AntiFraudApi(private val tickets: TicketsApi) {
    /** A kind of report: the name the user picks and the CRM sub-category it is filed under. */
    class Kind(val name: String, val subCategoryId: String, val ticketSubCategory: String)

    /** The groups of report kinds, by their category code. */
    val groups = linkedMapOf(
        "AF-EMP" to listOf(Kind("A complaint about an employee", "1", "AFEMP")),
        "AF-ACC" to listOf(Kind("I was part of the accident", "2", "AFPART"), Kind("I witnessed it", "3", "AFWIT"),
            Kind("Only to inform", "4", "AFINF"))
    )

    /** The reports sent, by ticket number. */
    val reports = mutableMapOf<String, JSONObject>()

    fun dispatch(method: String, body: JSONObject, account: BackendStandIn.Account?): MockResponse? = when (method) {
        "GetTicketSubCategories" -> reply(JSONObject().put("GetTicketSubCategoriesResult",
            if (body.optString("ServiceCatId") != "AF") status("No such service") else status().put("Data", JSONObject().put("Categories",
                JSONArray(groups.map { (code, kinds) ->
                    JSONObject().put("CategoryCode", code).put("SubCategories", JSONArray(kinds.map {
                        JSONObject().put("Name", it.name).put("SubCategoryId", it.subCategoryId).put("TicketSubCategory", it.ticketSubCategory)
                    }))
                })))))
        "RegisterAntiFraud" -> if (account == null) MockResponse.Builder().code(401).body("Unauthorized").build() else {
            val kind = groups.values.flatten().firstOrNull { it.ticketSubCategory == body.optString("TicketSubCategory") }
            reply(JSONObject().put("RegisterAntiFraudResult", when {
                kind == null -> status("Choose what you are reporting")
                body.optString("TicketDescription").isBlank() -> status("Describe what happened")
                else -> {
                    val ticket = tickets.addTicket(account.nationalId, "Anti-fraud", kind.name, body.getString("TicketDescription"))
                    reports[ticket.number] = body
                    status().put("Data", JSONObject().put("TicketID", ticket.id).put("TicketNumber", ticket.number))
                }
            }))
        }
        else -> null
    }

    private fun status(error: String? = null) = JSONObject().put("Code", if (error == null) 0 else 1).put("Message", error.orEmpty())

    private fun reply(json: JSONObject) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(json.toString()).build()
}
