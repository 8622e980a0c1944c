package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's e-services calls, which are not available here: the home dashboard of a
 * signed-in user (the tickets the backend holds for them, their accident case, and their vehicles with their latest
 * policies from [vehicles]) and each ticket's timeline, plus the web pages' addresses the configuration hands out.
 * BackendStandIn creates it and asks it before answering 404.
 */
class EServicesApi(private val vehicles: (String) -> List<EcrDashboardApi.Policy> = { emptyList() }) {

    /** One stage of a ticket's handling; [status] 1 is done, anything else still to come. */
    class Stage(val name: String, val statusName: String, val status: Int, val date: String?)

    /** A ticket (a complaint, an objection, ...) the user has open, with its stages. */
    class Ticket(val id: Int, val number: String, val status: String, val header: String, val createdOn: String) {
        val stages = CopyOnWriteArrayList<Stage>()
    }

    /** The tickets each user has, by national ID, in the order they were opened. */
    val tickets = ConcurrentHashMap<String, CopyOnWriteArrayList<Ticket>>()

    /** Each user's accident case the dashboard shows (by national ID): its case number. */
    val accidentCases = ConcurrentHashMap<String, String>()

    /** The web pages the configuration names: the NRN page and the dashboard's three services. */
    var nrnUrl = "https://nrn.example/en/inquiry"
    var taqdeerUrl = "https://taqdeer.example/"
    var insuranceCompaniesUrl = "https://insurers.example/companies"
    var manafethUrl = "https://manafeth.example/"

    /** Opens a ticket for [nationalId] and returns it, so that stages can be added. */
    fun addTicket(nationalId: String, number: String, status: String, header: String = "Complaint"): Ticket {
        val id = tickets.values.sumOf { it.size } + 1
        return Ticket(id, number, status, header, "2026-12-01").also {
            tickets.getOrPut(nationalId) { CopyOnWriteArrayList() }.add(it)
        }
    }

    /** Puts the web pages' addresses into the configuration's settings. */
    fun configure(settings: JSONObject) {
        settings.put("NRNUrl", nrnUrl).put(
            "DashboardURL",
            JSONObject().put("TaqdeerURL", taqdeerUrl).put("ICURL", insuranceCompaniesUrl).put("ManafithURL", manafethUrl)
        )
    }

    /** The answer to [method] for the user [nationalId] signed in with (null: no session), or null when it is not ours. */
    fun dispatch(method: String, body: JSONObject, nationalId: String?): MockResponse? = when (method) {
        "GetDashboardDetails" -> nationalId?.let { reply(JSONObject().put("GetDashboardDetailsResult", dashboard(it))) } ?: unauthorized()
        "GetTicketTimeline" -> nationalId?.let { reply(JSONObject().put("GetTicketDetailTimeLinesResult", timeline(it, body.optString("TicketId")))) }
            ?: unauthorized()
        else -> null
    }

    private fun dashboard(nationalId: String): JSONObject {
        val active = JSONArray()
        tickets[nationalId].orEmpty().forEach { ticket ->
            active.put(
                JSONObject().put("ActiveId", ticket.id.toString()).put("ComplaintNumber", ticket.number).put("CreatedOn", ticket.createdOn)
                    .put("Status", ticket.status).put("HeaderName", ticket.header).put("HeaderId", 1).put("HeaderTempName", 1)
                    .put("TicketId", ticket.id.toString())
            )
        }
        val policies = JSONArray(vehicles(nationalId).map {
            JSONObject().put("VehicleId", it.chassisNumber).put("UniqueId", it.sequenceNumber.ifEmpty { it.chassisNumber })
                .put("CustomId", it.chassisNumber).put("IsSeqNumber", it.sequenceNumber.isNotEmpty()).put("NationalId", nationalId.toLongOrNull() ?: 0)
                .put("PlateNo", it.plateNumber).put("SequenceNumber", it.sequenceNumber).put("Make", it.manufacturer).put("Model", it.vehicleName)
                .put("Year", it.year).put("IsActive", true).put("ExpiryCounter", 0).put("NCDFreeYears", 0).put("ImagePath", "")
                .put("DefaultCarouselTime", "5").put("NCDAppUrl", "").put("NCDWebUrl", "").put("IsServicecallRequired", false)
        })
        return JSONObject().put("IsError", 0).put("DashboardVehiclePolicyEntity", policies)
            .put("AccidentDashboardTimeLineEntity", JSONObject().put("accidentDashboard", JSONObject().put("LiabilityPercentage", 0)
                .put("CaseNumber", accidentCases[nationalId] ?: JSONObject.NULL))
                .put("Timeline", JSONArray()))
            .put("AccidentDashboardActiveEntity", active)
    }

    /** The stages of the user's ticket with this id; another user's ticket or an unknown id is an error. */
    private fun timeline(nationalId: String, ticketId: String): JSONObject {
        val ticket = tickets[nationalId].orEmpty().firstOrNull { it.id.toString() == ticketId.trim() }
            ?: return JSONObject().put("IsError", 1).put("ErrorDescription", "No such ticket").put("Message", "No such ticket")
                .put("Entity", JSONArray())
        val stages = JSONArray()
        ticket.stages.forEachIndexed { i, stage ->
            stages.put(
                JSONObject().put("Stageid", i + 1).put("date", stage.date).put("Status", stage.status).put("IsUploadButton", false)
                    .put("TicketId", ticket.id).put("StageName", stage.name).put("StatusName", stage.statusName).put("Message", "")
            )
        }
        return JSONObject().put("IsError", 0).put("ErrorDescription", "").put("Message", "").put("Entity", stages)
    }

    private fun reply(json: JSONObject) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(json.toString()).build()

    private fun unauthorized() = MockResponse.Builder().code(401).body("Unauthorized").build()
}
