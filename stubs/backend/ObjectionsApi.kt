package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's objection calls, which are not available here: the cases each user may
 * object to, the request types and their reasons, the branches, the free time slots per city and day
 * (a slot booked is no longer offered; one an appointment moves from is offered again), the statement's PDF and
 * whether a case is within the objection period, and the objections registered, each a CRM ticket in [tickets]
 * (so its documents go through UploadCrmTicketFile) with its appointment and its timeline as it moves on.
 */
class ObjectionsApi(private val tickets: TicketsApi) {

    /** A case the user with [nationalId] may object to; [inDateRange] says it is still within the objection period. */
    class Case(
        val nationalId: String, val caseNumber: String, val registeredOn: String, val plate: String,
        val liability: String, val inDateRange: Boolean = true, val isNajmCase: Boolean = true, val description: String = ""
    )

    /** A request type (the category) or a reason (a sub-category of [categoryId]). */
    class RequestType(val id: String, val code: String, val name: String, val categoryId: String = "")

    class Branch(val id: Int, val name: String, val cityId: Int, val cityName: String)

    /** An objection as registered: its ticket, what the form sent, its appointment ("MM-dd-yyyy hh:mm a") and its stage. */
    class Objection(
        val ticket: TicketsApi.Ticket, val nationalId: String, val caseNumber: String, val category: String,
        val reason: String, val customerName: String, val email: String, val cityId: Int, val branchId: Int,
        val description: String, var appointment: String?
    ) {
        /** How far it has come in [STAGES]: 0 received, up to the last, decided. */
        var stage = 0
    }

    val cases = CopyOnWriteArrayList<Case>()
    val categories = CopyOnWriteArrayList(listOf(RequestType("C1", "OB-LIA", "Liability objection")))
    val reasons = CopyOnWriteArrayList(
        listOf(
            RequestType("R1", "OB-LIA-1", "The liability percentage is wrong", "C1"),
            RequestType("R2", "OB-LIA-2", "The accident description is wrong", "C1")
        )
    )
    val branches = CopyOnWriteArrayList(listOf(Branch(1, "Riyadh Olaya", 1, "Riyadh"), Branch(2, "Jeddah Tahlia", 2, "Jeddah")))

    /** The slots each city's branch offers every day, by city id. */
    val slotsPerDay = ConcurrentHashMap<Int, List<String>>(mapOf(1 to listOf("09:00 AM", "10:00 AM", "11:00 AM"), 2 to listOf("09:30 AM")))

    /** The slots booked, as "cityId MM-dd-yyyy hh:mm a". */
    val takenSlots = CopyOnWriteArrayList<String>()

    val objections = CopyOnWriteArrayList<Objection>()

    /** The branches' calendar the configuration hands out: the daily break (from, minutes) and the holidays. */
    var breakTime = "13:00"
    var breakMinutes = 60
    var holidays = ""

    fun configure(settings: JSONObject) {
        settings.put("Objection", JSONObject().put("CalendarBreakTime", breakTime).put("CalendarBreakDuration", breakMinutes)
            .put("CalendarHolidays", holidays))
    }

    /** Moves the objection with [ticketNumber] to its next stage, as the backend's staff would. */
    fun advance(ticketNumber: String) {
        objections.first { it.ticket.number == ticketNumber }.let { it.stage = minOf(it.stage + 1, STAGES.size - 1) }
    }

    /** An objection waits for documents until one has been sent to its ticket. */
    fun isPendingUpload(objection: Objection) = tickets.inquiries.none { it.ticket === objection.ticket }

    fun dispatch(method: String, body: JSONObject, account: BackendStandIn.Account?): MockResponse? {
        if (method !in METHODS) return null
        val nationalId = account?.nationalId ?: return unauthorized()
        return when (method) {
            "GetObjectionLDCases" -> {
                val own = cases.filter { it.nationalId == nationalId }
                reply("GetObjectionLDCasesResult", page(own.map(::json), body), own.size)
            }
            "GetObjectionCategories" -> reply(JSONObject().put("GetObjectionCategoryResult", status().put("RequestType", JSONArray(categories.map(::json)))))
            // The reasons are answered under the categories' key, as the app reads them.
            "GetObjectionSubCategories" -> reply(JSONObject().put("GetObjectionCategoryResult", status()
                .put("RequestType", JSONArray(reasons.filter { it.categoryId == body.optString("CategoryId") }.map(::json)))))
            "GetObjectionBranches" -> reply(JSONObject().put("ObjectionCitiesResponseResult", status().put("AdditionalData", "")
                .put("Entity", JSONArray(branches.map(::json)))))
            "GetTimeSlots" -> {
                val city = body.optInt("CityId")
                val date = body.optString("Date")
                val slots = slotsPerDay[city].orEmpty().mapIndexed { i, slot ->
                    JSONObject().put("Id", i + 1).put("TimeSlots", slot).put("IsSlotAvailable", "$city $date $slot" !in takenSlots)
                        .put("IsBreakTime", false)
                }
                reply(JSONObject().put("GetObjectionSlotsResult", JSONObject().put("IsError", 0).put("Entity", JSONArray(slots))
                    .put("BreakDetails", JSONObject())))
            }
            "RegisterObjectionTicket" -> reply(JSONObject().put("RegisterObjectionTicketResult", register(nationalId, body)))
            "GetObjectionsSubmitted" -> {
                val own = objections.filter { it.nationalId == nationalId }.asReversed()
                reply("GetObjectionsSubmittedResult", page(own.map(::json), body), own.size)
            }
            "GetPendingUploadedTickets" -> {
                val own = objections.filter { it.nationalId == nationalId && isPendingUpload(it) }.asReversed()
                reply("GetPendingUploadedTicketsResult", page(own.map(::json), body), own.size)
            }
            "GetTicketDetailTimeLines" -> {
                val objection = objections.firstOrNull { it.nationalId == nationalId && "${it.ticket.id}" == plain(body.optString("TicketId")) }
                reply(JSONObject().put("GetTicketDetailTimeLinesResult", if (objection == null) status("No such objection")
                else status().put("Entity", JSONArray(STAGES.mapIndexed { i, name ->
                    JSONObject().put("Stageid", i + 1).put("date", if (i <= objection.stage) "2026-12-15" else JSONObject.NULL)
                        .put("Status", if (i <= objection.stage) 1 else 0).put("IsUploadButton", i == 0 && isPendingUpload(objection))
                        .put("TicketId", objection.ticket.id).put("StageName", name)
                        .put("StatusName", if (i <= objection.stage) "Done" else "Waiting").put("Message", "")
                }))))
            }
            // An objection's appointment set or moved: the day ("dd/MM/yyyy") and slot sent, if still free in its city.
            "UpdateObjectionAppointment", "RescheduleObjectionAppointment" -> {
                val objection = objections.firstOrNull { it.nationalId == nationalId && it.ticket.number == body.optString("TicketNumber") }
                val day = body.optString("AppointmentDate").split('/', '-')
                val appointment = if (day.size < 3) null else "${day[1].padStart(2, '0')}-${day[0].padStart(2, '0')}-${day[2]} ${body.optString("AppointmentSlot")}"
                val error = when {
                    objection == null -> "No such objection"
                    appointment == null || body.optString("AppointmentSlot").isEmpty() -> "The appointment is missing"
                    "${objection.cityId} $appointment" in takenSlots -> "The time slot is no longer free"
                    else -> null
                }
                if (error == null) {
                    takenSlots -= "${objection!!.cityId} ${objection.appointment}"
                    objection.appointment = appointment
                    takenSlots += "${objection.cityId} $appointment"
                }
                reply(JSONObject().put("UpdateObjectionAppointmentResult", status(error).put("Entity", error == null)))
            }
            "ValidateObjectionAccidentNumber" -> {
                val case = cases.firstOrNull { it.nationalId == nationalId && it.caseNumber == body.optString("CaseNumber") }
                reply(JSONObject().put("ValidateObjectionAccidentNumberResult", status(if (case == null) "No such case" else null)
                    .put("IsWithinRange", case?.inDateRange == true)))
            }
            // The objection's statement as a PDF (base64), made from the user's case and what the form sent.
            "GetObjectionStatementPdf" -> {
                val case = cases.firstOrNull { it.nationalId == nationalId && it.caseNumber == body.optString("CaseNumber") }
                reply(JSONObject().put("GetObjectionStatementPDFResult", if (case == null) status("No such case") else status()
                    .put("Entity", java.util.Base64.getEncoder().encodeToString(MakshufApi.pdf(listOf("Objection statement", case.caseNumber,
                        body.optString("CustomerName"), body.optString("CityName"), body.optString("Description")))))))
            }
            "GetObjectionUnderProcess" -> {
                val objection = objections.firstOrNull { it.nationalId == nationalId && it.ticket.number == plain(body.optString("TicketNumber")) }
                reply(JSONObject().put("ObjectionUnderProcessResult", if (objection == null) status("No such objection")
                else status().put("Entity", json(objection).put("IsClosed ", objection.stage == STAGES.size - 1))))
            }
            else -> null
        }
    }

    /** Registers the objection: the case must be the user's, a reason given, and a requested slot still free. */
    private fun register(nationalId: String, body: JSONObject): JSONObject {
        val case = cases.firstOrNull { it.nationalId == nationalId && it.caseNumber == body.optString("CaseNumber") }
        val reason = reasons.firstOrNull { it.code == body.optString("TicketSubCategory") }
        val appointment = body.optString("AppointmentDate").takeIf { it.isNotEmpty() && it != "null" }
        val slot = appointment?.let { "${body.optInt("TicketCity")} $it" }
        return when {
            case == null -> status("No such case")
            reason == null -> status("The reason for the objection is missing")
            objections.any { it.caseNumber == case.caseNumber } -> status("This case already has an objection")
            slot != null && slot in takenSlots -> status("The time slot is no longer free")
            else -> {
                slot?.let { takenSlots += it }
                val category = categories.firstOrNull { it.code == body.optString("TicketCategory") }
                val ticket = tickets.addTicket(nationalId, "Objection", case.caseNumber, body.optString("TicketDescription"))
                objections += Objection(ticket, nationalId, case.caseNumber, category?.name.orEmpty(), reason.name,
                    body.optString("CustomerName"), body.optString("Email"), body.optInt("TicketCity"), body.optInt("BranchId"),
                    body.optString("TicketDescription"), appointment)
                status().put("TicketInsertData", JSONObject().put("TicketID", ticket.id).put("TicketNumber", ticket.number))
            }
        }
    }

    private fun page(items: List<JSONObject>, body: JSONObject): JSONArray {
        val size = body.optInt("pageSize", 10).coerceAtLeast(1)
        return JSONArray(items.drop((body.optInt("pageNumber", 1) - 1) * size).take(size))
    }

    private fun json(case: Case) = JSONObject().put("CaseNumber", case.caseNumber).put("CaseRegisterationTime", case.registeredOn)
        .put("CaseAge", 1).put("IsOwner", true).put("IsinDateRange", case.inDateRange).put("Description", case.description)
        .put("PlateNo", case.plate).put("LiabilityPercentage", case.liability).put("isNajmCase", case.isNajmCase)

    private fun json(type: RequestType) = JSONObject().put("C4CCode", type.code).put("C4CLabelName", type.name)
        .put("CategoryId", type.categoryId).put("CauseCategoryID", "").put("DefaultImportance", 0).put("DefaultSeverity", 0)
        .put("DefaultUrgency", 0).put("IsGovtIdVisible", false).put("NajmServiceId", 0).put("RequestTypeId", type.id)
        .put("RequestTypeName", type.name).put("SubCategoryId", type.id).put("SubCategoryName", type.name).put("UUID", type.id)

    private fun json(branch: Branch) = JSONObject().put("BrContactNumber", "").put("BranchArabicName", branch.name)
        .put("BranchEnglishName", branch.name).put("BranchID", branch.id).put("BranchName", branch.name)
        .put("CityName", branch.cityName).put("CityID", branch.cityId).put("ContactNumber", "").put("Fax", "")
        .put("Latitude", "").put("LocationDetails", "").put("LocationDetailsArabic", "").put("LocationDetailsEnglish", "")
        .put("Longitude", "").put("WorkingHR", "").put("WorkingHRArabic", "").put("WorkingHREnglish", "")

    private fun json(objection: Objection) = JSONObject().put("TicketId", objection.ticket.id).put("TicketNumber", objection.ticket.number)
        .put("CreatedOn", "2026-12-15").put("NationalId", objection.nationalId).put("TicketStatus", STAGES[objection.stage])
        .put("TicketCategory", objection.category).put("TicketSubCategory", objection.reason).put("RequestSource", "App")
        .put("Notes", JSONObject.NULL).put("isAppointmentChange", false)
        .put("AppointmentDate", objection.appointment ?: JSONObject.NULL).put("Description", objection.description)
        .put("cityId", objection.cityId).put("BranchId", objection.branchId)
        // What an objection under process shows.
        .put("CaseNumber", objection.caseNumber).put("CustomerEnglishName", objection.customerName).put("Email", objection.email)
        .put("CityId", objection.cityId).put("MobileNo", "").put("TicketCategoryId", "").put("TicketStatusId", "${objection.stage}")
        .put("City", branches.firstOrNull { it.cityId == objection.cityId }?.cityName.orEmpty())

    private fun status(error: String? = null) = JSONObject().put("IsError", if (error == null) 0 else 1)
        .put("Message", "").put("ErrorDescription", error.orEmpty())

    private fun reply(result: String, entity: JSONArray, total: Int) =
        reply(JSONObject().put(result, status().put("Entity", entity).put("TotalRecords", total).put("IsSessionExpired", false)))

    private fun reply(json: JSONObject) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(json.toString()).build()

    /** A field the app sends encrypted (the ticket's id or number on some calls), read as plain text; a plain one stays. */
    private fun plain(text: String): String = try {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(utils.AppUtils.FIELD_KEY.toByteArray(), "AES"),
            IvParameterSpec(utils.AppUtils.FIELD_IV.toByteArray()))
        String(cipher.doFinal(Base64.getDecoder().decode(text)))
    } catch (e: Exception) {
        text
    }

    private fun unauthorized() = MockResponse.Builder().code(401).body("Unauthorized").build()

    companion object {
        /** An objection's stages, in order. */
        val STAGES = listOf("Received", "Under review", "Appointment", "Decided")

        private val METHODS = setOf(
            "GetObjectionLDCases", "GetObjectionCategories", "GetObjectionSubCategories", "GetObjectionBranches", "GetTimeSlots",
            "RegisterObjectionTicket", "GetObjectionsSubmitted", "GetPendingUploadedTickets", "GetTicketDetailTimeLines",
            "GetObjectionUnderProcess", "UpdateObjectionAppointment", "RescheduleObjectionAppointment", "ValidateObjectionAccidentNumber",
            "GetObjectionStatementPdf"
        )
    }
}
