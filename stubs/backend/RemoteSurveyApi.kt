package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the backend's remote-survey calls, which are not available here: the survey's master data (the
 * manufacture years, photo categories and licence types it offers) and the surveys submitted, each kept with the
 * vehicle and policy it was made for and given a case number. The vehicles to pick from are the ECR dashboard's
 * (EcrDashboardApi's GetVehicles and GetVehiclePolicy). BackendStandIn creates it and asks it before answering 404.
 */
class RemoteSurveyApi {

    /** The manufacture years offered (id, year). */
    val manufactureYears = CopyOnWriteArrayList(listOf(1 to "2019", 2 to "2020", 3 to "2021", 4 to "2022"))

    /** The photo categories (id, name). */
    val imageTypes = CopyOnWriteArrayList(listOf(1 to "AccidentScene", 2 to "DrivingLicense", 3 to "VehicleRegistration", 4 to "Iqama"))

    /** A submitted survey: the user's national ID, the case number given and what was sent. */
    class Survey(val nationalId: String, val caseNumber: String, val body: JSONObject)

    val surveys = CopyOnWriteArrayList<Survey>()

    private val nextCase = AtomicInteger(1)

    fun dispatch(method: String, body: JSONObject, nationalId: String?): MockResponse? = when (method) {
        "GetRemoteSurveyingMasterData" -> reply(JSONObject().put("GetRemoteSurveyingMasterDataResult", JSONObject()
            .put("IsError", 0).put("ErrorDescription", "").put("Message", "").put("Entity", JSONObject()
                .put("ManufactureYearMaster", JSONArray(manufactureYears.map { (id, year) ->
                    JSONObject().put("ManufactureYearId", id).put("ManufactureYear", year) }))
                .put("ImageTypeMaster", JSONArray(imageTypes.map { (id, name) -> JSONObject().put("Id", id).put("Name", name) })))))
        "RemoteSurveyingCaseSubmit" -> nationalId?.let { reply(JSONObject().put("RemoteSurveyingCaseSubmitResult", submit(it, body))) }
            ?: MockResponse.Builder().code(401).body("Unauthorized").build()
        else -> null
    }

    /** Keeps the survey; one without a chosen vehicle (no chassis number) is refused with the server's message. */
    private fun submit(nationalId: String, body: JSONObject): JSONObject {
        if (body.optString("ChassisNumber").isEmpty()) {
            return JSONObject().put("IsError", 1).put("ErrorDescription", "No vehicle was chosen for the survey").put("Message", "")
                .put("Entity", JSONObject())
        }
        val case = "RS-%05d".format(nextCase.getAndIncrement())
        surveys += Survey(nationalId, case, body)
        return JSONObject().put("IsError", 0).put("ErrorDescription", "").put("Message", "").put("CityShortName", "RUH")
            .put("Entity", JSONObject().put("CaseInfoId", surveys.size.toString()).put("CaseNumber", case)
                .put("CaseRegistrationTime", java.time.LocalDateTime.now().withNano(0).toString()))
    }

    private fun reply(json: JSONObject) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(json.toString()).build()
}
