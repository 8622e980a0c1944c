package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's add/update requests: the two services the configuration hands out (AddBM and UpdateBM:
 * each one's CRM category and the codes of its requests), their requests (listed by GetObjectionSubCategories from
 * [objections]' reasons under the service's category id), the users' cases (GetCasesByNationalId, which the
 * anti-fraud form reads too), the case types, identity types and cities (GetMasterCities, from [cities]), and
 * AddTicket, which files a request for one of the account's cases as a ticket of the account in [tickets] and
 * answers with its number.
 */
class AddUpdateApi(private val tickets: TicketsApi, private val objections: ObjectionsApi, private val cities: List<JSONObject>) {
    /** A case of the user with [nationalId]. */
    class Case(val nationalId: String, val caseNumber: String, val accidentType: Int = 1)

    val addCategory = "Adding"
    val updateCategory = "Update"

    /** The add service's requests by their key in AddBM, with the code and name each is listed under. */
    val addRequests = linkedMapOf(
        "addingMobileNumber" to ("AD-MOB" to "Add a mobile number"), "addingVehicleInfo" to ("AD-VEH" to "Add the vehicle's information"),
        "addingDriverLicense" to ("AD-DL" to "Add the driving licence"), "addingInsurance" to ("AD-INS" to "Add the insurance policy"),
        "addingOwnerID" to ("AD-OWN" to "Add the owner's ID"), "settlementAmongParties" to ("AD-SET" to "Add a settlement"),
        "addingAccidentPhotos" to ("AD-PHO" to "Add accident photos"), "commercialRegister" to ("AD-CR" to "Add the commercial register"),
        "addingStatement" to ("AD-STA" to "Add a statement"), "addingLetter" to ("AD-LET" to "Add a letter")
    )
    val updateRequests = linkedMapOf(
        "updateMobileNumber" to ("UP-MOB" to "Update the mobile number"), "updateCasetype" to ("UP-CT" to "Update the case type"),
        "updatePlateNumber" to ("UP-PN" to "Update the plate number"), "updatePlatenumberRunawayRarty" to ("UP-RUN" to "Update the plate of the party that fled"),
        "updateVehicleInfo" to ("UP-VEH" to "Update the vehicle's information"), "updateDriverLicense" to ("UP-DL" to "Update the driving licence"),
        "updateVehicleModel" to ("UP-MOD" to "Update the vehicle's model"), "updateCarType" to ("UP-CAR" to "Update the car type"),
        "updateManuyear" to ("UP-YR" to "Update the year of manufacture"), "updateColor" to ("UP-COL" to "Update the colour"),
        "updateExpiryDateDriverLicenseid" to ("UP-EXP" to "Update the licence's expiry date"),
        "updatedriverlicensetype" to ("UP-DLT" to "Update the licence type"), "updateInsuranceinfo" to ("UP-INS" to "Update the insurance"),
        "updatePartytype" to ("UP-PT" to "Update the party type")
    )

    val cases = CopyOnWriteArrayList<Case>()
    val caseTypes = linkedMapOf("1" to "Collision", "2" to "Run-away party")
    /** Identity types by id, with their English and Arabic names; the form takes the one with id 3. */
    val idTypes = linkedMapOf(1 to ("Iqama" to "إقامة"), 3 to ("National ID" to "الهوية الوطنية"))

    /** What each request filed was sent with, by ticket number. */
    val registered = mutableMapOf<String, JSONObject>()

    init {
        addRequests.values.forEach { (code, name) -> objections.reasons += ObjectionsApi.RequestType(code, code, name, "AU1") }
        updateRequests.values.forEach { (code, name) -> objections.reasons += ObjectionsApi.RequestType(code, code, name, "AU2") }
    }

    fun configure(settings: JSONObject) {
        settings.put("AddBM", JSONObject().put("AddCategoryC4C", addCategory).put("AddCategoryId", "AU1")
            .put("addsubCategory", JSONObject(addRequests.mapValues { it.value.first })))
        settings.put("UpdateBM", JSONObject().put("UpdateCategoryC4C", updateCategory).put("UpdateCategoryId", "AU2")
            .put("updatesubCategory", JSONObject(updateRequests.mapValues { it.value.first })))
    }

    fun dispatch(method: String, body: JSONObject, account: BackendStandIn.Account?): MockResponse? {
        if (method !in METHODS) return null
        val nationalId = account?.nationalId ?: return MockResponse.Builder().code(401).body("Unauthorized").build()
        return when (method) {
            "GetCasesByNationalId" -> reply(JSONObject().put("GetCasesByNationalIdResult", JSONObject().put("Code", 0).put("Message", "")
                .put("Data", JSONArray(cases.filter { it.nationalId == nationalId }.map {
                    JSONObject().put("CaseNumber", it.caseNumber).put("AccidentType", it.accidentType)
                }))))
            "GetCaseTypes" -> reply(entities(caseTypes.map { (value, text) -> JSONObject().put("value", value).put("text", text) }))
            "GetIdTypes" -> reply(entities(idTypes.map { (id, names) ->
                JSONObject().put("IdentityTypeId", id).put("IdentityTypeEnglishName", names.first).put("IdentityTypeArabicName", names.second)
            }))
            "GetMasterCities" -> reply(JSONObject().put("GetMasterCitiesResult", status().put("Entity", JSONArray(cities))))
            else -> reply(JSONObject().put("AddUpdateTicketResult", addTicket(nationalId, body)))
        }
    }

    private fun addTicket(nationalId: String, body: JSONObject): JSONObject {
        val requests = when (body.optString("TicketCategory")) {
            addCategory -> addRequests
            updateCategory -> updateRequests
            else -> return status("No such service")
        }
        val request = requests.values.firstOrNull { it.first == body.optString("TicketSubCategory") } ?: return status("No such request")
        if (cases.none { it.nationalId == nationalId && it.caseNumber == body.optString("CaseNumber") }) return status("No such case")
        val ticket = tickets.addTicket(nationalId, body.getString("TicketCategory"), request.second, body.optString("TicketDescription"))
        registered[ticket.number] = body
        return status().put("TicketInsertData", JSONObject().put("TicketID", ticket.id).put("TicketNumber", ticket.number))
    }

    /** The reply the form reads its case types and identity types from (both under the cases' key). */
    private fun entities(list: List<JSONObject>) = JSONObject().put("GetCasesByNationalIdResult", status().put("Entity", JSONArray(list)))

    private fun status(error: String? = null) = JSONObject().put("IsError", if (error == null) 0 else 1)
        .put("Message", "").put("ErrorDescription", error.orEmpty())

    private fun reply(json: JSONObject) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(json.toString()).build()

    companion object {
        private val METHODS = setOf("GetCasesByNationalId", "GetCaseTypes", "GetIdTypes", "GetMasterCities", "AddTicket")
    }
}
