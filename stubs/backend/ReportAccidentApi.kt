package backend

import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import okhttp3.MultipartReader
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the backend's accident reports (part of BackendStandIn): each filed report gets a
 * new case number and request id and keeps its parties, its location and the photos the app
 * uploads for it (UploadImageService's UploadCaseImage and UploadCaseImageWithType). A photo for a
 * case the backend does not hold, or for a party the report does not have, is refused with its
 * message, so the app keeps it for a later run. The app's photo step files a report (RequestNajm):
 * its own vehicle is party 1, the other parties' plates follow; a report without a place or plate
 * type is refused with the backend's text. The device tokens the app registers are kept by user.
 */
class ReportAccidentApi {

    /** A party of a report: its plate number and plate type, as the report named them. */
    class Party(val plateNumber: String, val plateTypeId: Int)

    /** A photo as uploaded: its name, party and image type (0 when sent without), and where and when it was taken. */
    class Photo(val name: String, val partyNumber: Int, val imageType: Int, val latitude: String, val longitude: String,
                val captureTime: String, val bytes: Int)

    class Report(val caseNumber: String, val requestId: Int, val parties: List<Party>, val latitude: Double, val longitude: Double) {
        val photos = CopyOnWriteArrayList<Photo>()
        /** The documents sent for the case (UploadDocument, UploadAttachment), by name; whether its request was submitted (SubmitNajmRequest). */
        val documents = ConcurrentHashMap<String, String>()
        @Volatile var submitted = false
        /** The area and city names and the mobile number the report was filed with. */
        var areaName = ""
        var cityName = ""
        var mobileNumber = ""

        /** The accident status the app reads back: 1 while photos are missing, 2 once every party has one. */
        val status: Int
            get() = if ((1..parties.size).all { party -> photos.any { it.partyNumber == party } }) 2 else 1
    }

    private val nextCase = AtomicInteger(1)

    /** The filed reports, by case number. */
    val reports = ConcurrentHashMap<String, Report>()

    private fun caseNumber(seq: Int) = String.format(java.util.Locale.ROOT, "RA%08d", seq)

    /** The case number the next filed report gets. */
    val nextCaseNumber: String
        get() = caseNumber(nextCase.get())

    /** Files a report and gives it a new case number and request id. */
    fun fileReport(parties: List<Party>, latitude: Double, longitude: Double): Report {
        val seq = nextCase.getAndIncrement()
        val report = Report(caseNumber(seq), 5000 + seq, parties, latitude, longitude)
        reports[report.caseNumber] = report
        return report
    }

    /** The photo categories the capture screen asks for (GetImageType): id, English name and how many photos each. */
    val imageTypes = mutableListOf(imageType(5, "The front of the vehicle", 1), imageType(3, "The damage", 2))

    private fun imageType(id: Int, name: String, max: Int) = JSONObject().put("ImageTypeID", id).put("ImageTypeEnglishName", name)
        .put("ImageTypeArabicName", name).put("ImageTypeHindiName", name).put("ImageTypeUrduName", name)
        .put("MaxNumber", max).put("MinNumber", 1).put("ParentId", 0)

    /** A vehicle as the backend's plate recognition reads it from a photo. */
    class Reading(val plate: String, val make: String, val model: String, val year: String)

    /**
     * What the plate scanner's next photos show, one reading a photo (UploadFile); a photo with
     * none left shows no plate the recognition can read.
     */
    val vehiclesInView = java.util.concurrent.ConcurrentLinkedQueue<Reading>()

    /** The area accidents can be reported in, and the names the backend gives a point inside it. */
    class Boundary(var south: Double, var west: Double, var north: Double, var east: Double, var areaName: String, var cityName: String)

    val boundary = Boundary(16.0, 34.0, 32.5, 56.0, "Al Olaya", "Riyadh")

    /** The places the backend names inside the area: a point in one gets its area and city, any other the area's own names. */
    class Place(val south: Double, val west: Double, val north: Double, val east: Double, val areaName: String, val cityName: String)

    val places = CopyOnWriteArrayList(listOf(Place(24.60, 46.60, 24.75, 46.72, "Al Olaya", "Riyadh"),
        Place(24.75, 46.60, 24.90, 46.80, "Al Nakheel", "Riyadh"), Place(21.45, 39.10, 21.65, 39.25, "Al Rawdah", "Jeddah"),
        Place(26.35, 50.00, 26.50, 50.15, "Al Faisaliyah", "Dammam")))

    /** What the backend does once a report is filed, with the mobile user who filed it ("" when none was sent). */
    var onFiled: (Report, String) -> Unit = { _, _ -> }

    /** The device token each mobile user registered (UpdateDeviceToken). */
    val deviceTokens = ConcurrentHashMap<String, String>()

    /** Files the report the photo step sends; its reply carries the new request id. */
    private fun requestReport(body: JSONObject): JSONObject {
        val latitude = body.optString("Latitude").toDoubleOrNull() ?: 0.0
        val longitude = body.optString("Longitude").toDoubleOrNull() ?: 0.0
        val refused = when {
            body.optString("Latitude").isEmpty() || body.optString("Longitude").isEmpty() -> "Latitude and longitude must not be null"
            latitude <= 0 || longitude <= 0 -> "Latitude and longitude must be greater than 0"
            !body.has("PlateTypeId") -> "Plate type must not be null"
            else -> null
        }
        if (refused != null) return JSONObject().put("IsError", 1).put("Message", refused).put("ErrorDescription", refused).put("Data", refused)
        val others = body.optJSONArray("OtherPartyPlateNumberDetails") ?: JSONArray()
        val parties = listOf(Party(body.optString("PlateNumber"), body.optInt("PlateTypeId"))) +
            (0 until others.length()).map { Party(others.getJSONObject(it).optString("PlateNumber"), others.getJSONObject(it).optInt("PlateTypeId")) }
        val report = fileReport(parties, latitude, longitude).apply {
            areaName = body.optString("GoogleAreaName"); cityName = body.optString("GoogleCityName"); mobileNumber = body.optString("MobileNumber")
        }
        onFiled(report, body.optString("MobileUserId"))
        val data = JSONObject().put("RequestId", report.requestId).put("DateCreated", java.time.LocalDateTime.now().withNano(0).toString())
            .put("CaseStatus", report.status.toString()).put("SurveyorAssigned", 0).put("IsNotificationSent", false)
        return JSONObject().put("IsError", 0).put("Message", "").put("ErrorDescription", "").put("Data", data.toString())
    }

    private fun json(body: JSONObject) = MockResponse.Builder().code(200).addHeader("Content-Type", "application/json").body(body.toString()).build()

    private fun result(error: String?, data: Any = "") = JSONObject().put("IsError", if (error == null) 0 else 1)
        .put("Message", error ?: "").put("ErrorDescription", error ?: "").put("Data", data)

    private fun report(body: JSONObject) = reports[body.optString("CaseNumber")] ?: reports.values.firstOrNull { it.requestId == body.optInt("RequestId") }

    /** Answers the report-accident methods; null for any other method. */
    fun dispatch(method: String, request: RecordedRequest): MockResponse? = when (method) {
        "RequestNajm" -> json(JSONObject().put("RequestNajmResult", JSONArray().put(requestReport(JSONObject(request.body?.utf8() ?: "{}")))))
        // A report sent whole (SendReport) is filed as the photo step's is.
        "SendReport" -> json(JSONObject().put("SendReportResult", requestReport(JSONObject(request.body?.utf8() ?: "{}"))))
        // The party a plate is in the case sent, by its number (1 the reporter's own vehicle).
        "GetPartyType" -> JSONObject(request.body?.utf8() ?: "{}").let { body ->
            val party = report(body)?.parties?.indexOfFirst { it.plateNumber == body.optString("PlateNumber") } ?: -1
            json(JSONObject().put("GetPartyTypeResult", if (party < 0) result("No party with this plate in the case")
                else result(null, party + 1).put("PartyTypeID", party + 1)))
        }
        "SubmitNajmRequest" -> JSONObject(request.body?.utf8() ?: "{}").let { body ->
            val report = report(body)
            report?.submitted = true
            json(JSONObject().put("SubmitNajmRequestResult", result(if (report == null) "No such request" else null, report?.caseNumber ?: "")))
        }
        "UploadDocument", "UploadAttachment" -> JSONObject(request.body?.utf8() ?: "{}").let { body ->
            val report = report(body)
            val name = body.optString("DocumentName", body.optString("FileName"))
            val error = when {
                report == null -> "No case ${body.optString("CaseNumber")}"
                name.isEmpty() -> "No document was sent"
                else -> null
            }
            if (error == null) report!!.documents[name] = body.optString("Document", body.optString("FileData"))
            json(JSONObject().put("${method}Result", result(error)))
        }
        // The party count asks for the photo categories, as the capture screen does.
        "GetPartyCount" -> json(JSONObject().put("GetImageTypeResult", JSONObject().put("IsError", 0).put("Message", "")
            .put("ErrorDescription", "").put("ImageTypeList", JSONArray(imageTypes))))
        "UpdateDeviceToken" -> JSONObject(request.body?.utf8() ?: "{}").let { token ->
            deviceTokens[token.optString("MobileUserId")] = token.optString("DeviceTokenId")
            json(JSONObject().put("UpdateDeviceTokenResult", JSONObject().put("IsError", 0).put("Message", "")))
        }
        "GetImageType" -> MockResponse.Builder().code(200).addHeader("Content-Type", "application/json")
            .body(JSONObject().put("GetImageTypeResult", JSONObject().put("IsError", 0).put("Message", "").put("ErrorDescription", "")
                .put("ImageTypeList", JSONArray(imageTypes))).toString()).build()
        "UploadFile" -> {
            val fields = multipart(request)
            val reading = if (fields.containsKey("files")) vehiclesInView.poll() else null
            val result = JSONObject().put("IsError", if (reading == null) 1 else 0)
                .put("Message", if (reading == null) "No plate number could be read" else "")
            if (reading != null) {
                fun guess(name: String) = JSONArray().put(JSONObject().put("name", name).put("confidence", 90.0))
                result.put("Data", JSONObject().put("error", false).put("results", JSONArray().put(JSONObject()
                    .put("plate", reading.plate).put("confidence", 90.0)
                    .put("vehicle", JSONObject().put("make", guess(reading.make)).put("make_model", guess(reading.model))
                        .put("year", guess(reading.year))))).toString())
            }
            MockResponse.Builder().code(200).addHeader("Content-Type", "application/json")
                .body(JSONObject().put("GetOCRDataFromImageResult", result.toString()).toString()).build()
        }
        // Whether a point lies where accidents are reported in the app: the app's map bounds stand for
        // the covered area, and the area and city names are those of the place the point lies in.
        "NajmBoundaryStatus" -> {
            val point = JSONObject(request.body?.utf8() ?: "{}")
            val inside = point.optDouble("Latitude") in boundary.south..boundary.north &&
                point.optDouble("Longitude") in boundary.west..boundary.east
            val status = JSONObject().put("IsError", 0).put("Data", inside.toString()).put("IsInRmsRange", false)
            val place = places.firstOrNull { point.optDouble("Latitude") in it.south..it.north && point.optDouble("Longitude") in it.west..it.east }
            if (inside) status.put("GoogleAreaName", place?.areaName ?: boundary.areaName)
                .put("GoogleCityName", place?.cityName ?: boundary.cityName).put("IsAreaIdValid", place != null)
            MockResponse.Builder().code(200).addHeader("Content-Type", "application/json")
                .body(JSONObject().put("NajmBoundaryStatusResult", JSONArray().put(status).toString()).toString()).build()
        }
        "UploadCaseImage", "UploadCaseImageWithType" -> {
            val fields = multipart(request)
            val report = reports[fields["CaseNo"].orEmpty()]
            val party = fields["PartyNumber"]?.toIntOrNull() ?: 0
            val error = when {
                report == null -> "No case ${fields["CaseNo"].orEmpty()}"
                party > report.parties.size -> "Case ${report.caseNumber} has no party $party"
                !fields.containsKey("files") -> "No photo was sent"
                else -> null
            }
            if (error == null) {
                report!!.photos += Photo(fields["ImageName"].orEmpty(), party, fields["ImageType"]?.toIntOrNull() ?: 0,
                    fields["Latitude"].orEmpty(), fields["Longitude"].orEmpty(), fields["CaptureTime"].orEmpty(),
                    fields["files"]!!.length)
            }
            val result = JSONObject().put("IsError", if (error == null) 0 else 1).put("Message", error ?: "")
                .put("ErrorDescription", error ?: "").put("Data", "")
            MockResponse.Builder().code(200).addHeader("Content-Type", "application/json")
                .body(JSONObject().put("CaseMultiPartPhotoUploadResult", JSONArray().put(result).toString()).toString()).build()
        }
        else -> null
    }

    /** The multipart request's parts by name: text parts as text, file parts as their bytes in ISO-8859-1. */
    private fun multipart(request: RecordedRequest): Map<String, String> {
        val boundary = request.headers["Content-Type"]?.substringAfter("boundary=", "") ?: return emptyMap()
        val fields = mutableMapOf<String, String>()
        MultipartReader(Buffer().write(request.body ?: return emptyMap()), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: return fields
                val name = part.headers["Content-Disposition"].orEmpty().substringAfter("name=\"", "").substringBefore('"')
                fields[name] = part.body.readString(Charsets.ISO_8859_1)
            }
        }
    }
}
