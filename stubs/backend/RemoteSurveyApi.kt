package backend

import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import okhttp3.MultipartReader
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the backend's remote-survey calls, which are not available here: the survey's master data (the
 * manufacture years, makes and their models, colours, photo categories and licence types it offers) and the surveys
 * submitted, each kept with the vehicle and policy it was made for and its accident statement (the street direction,
 * damage parts and violations picked from those the master data offers) and given a case number, and the survey's
 * photos (licence, registration card,
 * accident) uploaded for its case. The vehicles to pick from are the ECR dashboard's
 * (EcrDashboardApi's GetVehicles and GetVehiclePolicy). BackendStandIn creates it and asks it before answering 404.
 */
class RemoteSurveyApi {

    /** The manufacture years offered (id, year). */
    val manufactureYears = CopyOnWriteArrayList(listOf(1 to "2019", 2 to "2020", 3 to "2021", 4 to "2022"))

    /** The photo categories (id, name). */
    val imageTypes = CopyOnWriteArrayList(listOf(1 to "AccidentScene", 2 to "DrivingLicense", 3 to "VehicleRegistration", 4 to "Iqama"))

    /** The vehicle makes (id, name), each make's models (id, make id, name) and the colours (id, name). */
    val makes = CopyOnWriteArrayList(listOf(1 to "Toyota", 2 to "Hyundai"))
    val models = CopyOnWriteArrayList(listOf(Triple(11, 1, "Camry"), Triple(12, 1, "Corolla"), Triple(21, 2, "Accent")))
    val colours = CopyOnWriteArrayList(listOf(1 to "White", 2 to "Black"))

    /** The driving-licence types (id, name). */
    val licenseTypes = CopyOnWriteArrayList(listOf(1 to "Private", 2 to "Public"))

    /** The accident statement's choices: street directions, damage parts and violations (id, name). */
    val directions = CopyOnWriteArrayList(listOf(1 to "North", 2 to "South", 3 to "East", 4 to "West"))
    val damageParts = CopyOnWriteArrayList(listOf(1 to "Front bumper", 2 to "Rear bumper", 3 to "Left door", 4 to "Right door"))
    val violations = CopyOnWriteArrayList(listOf(1 to "Speeding", 2 to "Running a red light", 3 to "Sudden lane change"))

    /** A submitted survey: the user's national ID, the case number given and what was sent. */
    class Survey(val nationalId: String, val caseNumber: String, val body: JSONObject) {
        /** The photos uploaded for the case: their category (image type id) and file name. */
        val photos = CopyOnWriteArrayList<Pair<Int, String>>()
    }

    val surveys = CopyOnWriteArrayList<Survey>()

    private val nextCase = AtomicInteger(1)

    /** Puts the survey's photo categories (as the master data names them) into the configuration's settings. */
    fun configure(settings: JSONObject) {
        settings.put("ImageTypeForRemoteSurveying", JSONArray(imageTypes.map { (id, name) -> JSONObject().put("Id", id).put("Name", name) }))
    }

    fun dispatch(method: String, body: JSONObject, nationalId: String?, request: RecordedRequest): MockResponse? = when (method) {
        "GetRemoteSurveyingMasterData" -> reply(JSONObject().put("GetRemoteSurveyingMasterDataResult", JSONObject()
            .put("IsError", 0).put("ErrorDescription", "").put("Message", "").put("Entity", JSONObject()
                .put("ManufactureYearMaster", JSONArray(manufactureYears.map { (id, year) ->
                    JSONObject().put("ManufactureYearId", id).put("ManufactureYear", year) }))
                .put("ImageTypeMaster", JSONArray(imageTypes.map { (id, name) -> JSONObject().put("Id", id).put("Name", name) }))
                .put("LicenseTypeMaster", JSONArray(licenseTypes.map { (id, name) -> JSONObject().put("LicenseTypeId", id).put("LicenseTypeName", name) }))
                .put("DirectionMaster", JSONArray(directions.map { (id, name) -> JSONObject().put("DirectionId", id).put("DirectionName", name) }))
                .put("DamageParts", JSONArray(damageParts.map { (id, name) -> JSONObject().put("DamagePartId", id).put("DamagePartName", name) }))
                .put("ViolationMaster", JSONArray(violations.map { (id, name) -> JSONObject().put("ViolationID", id).put("ViolationName", name) }))
                .put("MakeMaster", JSONArray(makes.map { (id, name) -> JSONObject().put("MakeId", id).put("MakeName", name) }))
                .put("ModelTypeMaster", JSONArray(models.map { (id, make, name) -> JSONObject().put("ModelTypeId", id).put("MakeId", make).put("ModelTypeName", name) }))
                .put("ColorMaster", JSONArray(colours.map { (id, name) -> JSONObject().put("ColorId", id).put("ColorName", name) })))))
        "RemoteSurveyingCaseSubmit" -> nationalId?.let { reply(JSONObject().put("RemoteSurveyingCaseSubmitResult", submit(it, body))) }
            ?: MockResponse.Builder().code(401).body("Unauthorized").build()
        "UploadRemoteSurveyingFile" -> {
            val fields = multipart(request)
            val survey = surveys.firstOrNull { it.caseNumber == fields["CaseNumber"] }
            survey?.photos?.add((fields["ImageTypeId"]?.toIntOrNull() ?: 0) to fields["FileName"].orEmpty())
            reply(JSONObject().put("RemoteSurveyingUploadFileResult", (if (survey != null) JSONObject().put("IsError", 0).put("ErrorDescription", "")
                else JSONObject().put("IsError", 1).put("ErrorDescription", "No survey has this case number")).toString()))
        }
        else -> null
    }

    /** The multipart request's text parts by name. */
    private fun multipart(request: RecordedRequest): Map<String, String> {
        val boundary = request.headers["Content-Type"]?.substringAfter("boundary=", "") ?: return emptyMap()
        val fields = mutableMapOf<String, String>()
        MultipartReader(Buffer().write(request.body ?: return emptyMap()), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: return fields
                val name = part.headers["Content-Disposition"].orEmpty().substringAfter("name=\"", "").substringBefore('"')
                fields[name] = part.body.readUtf8()
            }
        }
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
