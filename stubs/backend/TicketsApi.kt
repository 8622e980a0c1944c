package backend

import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import okhttp3.MultipartReader
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's CRM tickets: the tickets each account holds, listed a page at a time
 * (GetAllTickets), and the inquiries about them, each a ticket with the documents sent to it
 * (UploadCrmTicketFile; UploadImageService's UploadCrmTicketFiles), stored under the reference the upload is answered with.
 */
class TicketsApi {
    /** A ticket of the account with [nationalId]; [updateStatus] is what the app sends back with its documents. */
    class Ticket(
        val id: Int, val number: String, val nationalId: String, val category: String, val title: String,
        val description: String, var status: String = "Open", val updateStatus: Boolean = false
    )

    /** Documents sent to a ticket: the files' names as uploaded and the ticket id, national ID and source the app sent. */
    class Inquiry(val reference: String, val ticket: Ticket, val files: List<String>, val nationalId: String, val sourceId: String)

    val tickets = CopyOnWriteArrayList<Ticket>()
    val inquiries = CopyOnWriteArrayList<Inquiry>()

    /** Opens a ticket for the account with [nationalId]; returns it with its new id and number. */
    fun addTicket(nationalId: String, category: String, title: String, description: String, updateStatus: Boolean = false): Ticket =
        Ticket(tickets.size + 1, String.format(java.util.Locale.ROOT, "TKT-%05d", tickets.size + 1), nationalId, category, title, description, updateStatus = updateStatus)
            .also { tickets += it }

    fun ticketsOf(nationalId: String) = tickets.filter { it.nationalId == nationalId }

    fun dispatch(method: String, body: JSONObject, account: BackendStandIn.Account?, request: RecordedRequest): MockResponse? =
        when (method) {
            "GetAllTickets" -> if (account == null) unauthorized() else {
                val own = ticketsOf(account.nationalId).asReversed()
                val size = body.optInt("PageSize", 10).coerceAtLeast(1)
                val page = own.drop((body.optInt("PageNumber", 1) - 1) * size).take(size)
                reply(JSONObject().put("GetAllTicketsResult", JSONObject()
                    .put("IsError", if (own.isEmpty()) 1 else 0).put("Message", "")
                    .put("ErrorDescription", if (own.isEmpty()) "No tickets" else "")
                    .put("Entity", JSONArray(page.map(::json))).put("TotalRecords", own.size)))
            }
            "UploadCrmTicketFile", "UploadCrmTicketFiles" -> if (account == null) unauthorized() else {
                val fields = multipart(request)
                // UploadCrmTicketFiles (UploadImageService) names the ticket's id TicketNumber.
                val ticket = tickets.firstOrNull { "${it.id}" == (fields["TicketId"] ?: fields["TicketNumber"]) && it.nationalId == account.nationalId }
                val files = fields.filesNamed("files")
                val result = when {
                    ticket == null -> JSONObject().put("IsError", "1").put("ErrorDescription", "No such ticket")
                    files.isEmpty() -> JSONObject().put("IsError", "1").put("ErrorDescription", "No file was sent")
                    else -> {
                        val inquiry = Inquiry(String.format(java.util.Locale.ROOT, "INQ-%05d", inquiries.size + 1), ticket, files,
                            fields["NationalId"].orEmpty(), fields["SourceId"].orEmpty())
                        inquiries += inquiry
                        JSONObject().put("IsError", "0").put("ErrorDescription", "").put("ReferenceNumber", inquiry.reference)
                    }
                }
                reply(JSONObject().put("CRMTicketUploadFileResult", result))
            }
            else -> null
        }

    private fun json(ticket: Ticket) = JSONObject().put("TicketId", ticket.id).put("TicketNumber", ticket.number)
        .put("TicketCategory", ticket.category).put("Title", ticket.title).put("Description", ticket.description)
        .put("Statusname", ticket.status).put("TicketStatus", ticket.status).put("CreatedDate", "2026-12-15")
        .put("IsUpdateStatus", ticket.updateStatus)

    /** A multipart request's text fields by name, with its files' names under "name[]". */
    private class Parts : HashMap<String, String>() {
        val files = mutableMapOf<String, MutableList<String>>()
        fun filesNamed(name: String): List<String> = files[name].orEmpty()
    }

    private fun multipart(request: RecordedRequest): Parts {
        val parts = Parts()
        val boundary = request.headers["Content-Type"]?.substringAfter("boundary=", "") ?: return parts
        MultipartReader(Buffer().write(request.body ?: return parts), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: return parts
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = disposition.substringAfter("name=\"").substringBefore('"')
                if (disposition.contains("filename=\"")) {
                    parts.files.getOrPut(name) { mutableListOf() } += disposition.substringAfter("filename=\"").substringBefore('"')
                } else parts[name] = part.body.readUtf8()
            }
        }
    }

    private fun unauthorized() = MockResponse.Builder().code(401).body("Unauthorized").build()

    private fun reply(json: JSONObject) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(json.toString()).build()
}
