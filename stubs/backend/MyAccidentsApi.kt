package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import utils.AppUtils
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the backend's live case updates (part of BackendStandIn): a filed report's case
 * (ReportAccidentApi's reports) moves from stage to stage, and each move is published on its
 * user's PubNub channel (the mobile user id) through [pubnub] and kept as a notification until the
 * app confirms it (UPDATE_NOTIFICATION_STATUS); the notifications still unconfirmed are what
 * GetNotificationMessageByMobileUserId lists. A surveyor's position is published on the case's
 * own channel (its case number). The users' ratings of a case's surveyor are kept by case number.
 * It lists the reasons a case may be cancelled for (GetCaseCancelReason) and cancels a case for one
 * of them (the case screen's GetResponseBody with a CaseCancelReasonId), keeping the reason by case number.
 * A case's progress (GetCaseProgress: the stages it moved through), its details (GetAccidentDetail: place,
 * parties, stage) and summary (GetAccidentSummary: stage, parties, photos) come from the report and its moves;
 * the photos (UploadPhoto) and data (SubmitData) sent for a case are kept with it, and refused for an unknown case.
 * The app's refresh on resume asks in one call (RequestStageTwo) for a mobile user's unconfirmed notifications and
 * whether the user is still active ([isActive]), and confirms each notification (RequestStageOne) as
 * UPDATE_NOTIFICATION_STATUS does.
 */
class MyAccidentsApi(private val reports: ReportAccidentApi, val pubnub: PubnubStandIn, private val isActive: (String) -> Boolean) {

    /** Each case's stage, by case number (a case not moved yet is at stage 2). */
    val stages = ConcurrentHashMap<String, Int>()

    /** The notifications the app has not confirmed yet, by mobile user id. */
    val notifications = ConcurrentHashMap<String, CopyOnWriteArrayList<JSONObject>>()

    /** The notifications the app confirmed, with the stage it confirmed them at. */
    val confirmed = CopyOnWriteArrayList<JSONObject>()

    private val nextNotification = AtomicInteger(1)

    /** The users' ratings of their cases' surveyors (RateSurveyor), by case number. */
    val ratings = ConcurrentHashMap<String, Int>()

    /** A reason a case may be cancelled for, in English, Arabic, Hindi and Urdu. */
    class CancelReason(val id: Int, val english: String, val arabic: String, val hindi: String, val urdu: String) {
        fun json(): JSONObject = JSONObject().put("ReasonId", id).put("ReasonEnglish", english).put("ReasonArabicName", arabic)
            .put("ReasonHindi", hindi).put("ReasonUrdu", urdu)
    }

    val cancelReasons = CopyOnWriteArrayList(listOf(
        CancelReason(1, "The parties settled the accident", "تصالح الأطراف", "पक्षों ने समझौता किया", "فریقین نے صلح کر لی"),
        CancelReason(2, "The case was reported by mistake", "تم الإبلاغ بالخطأ", "गलती से दर्ज किया", "غلطی سے درج کیا گیا")))

    /** The cancelled cases: the reason's id by case number. */
    val cancelled = ConcurrentHashMap<String, Int>()

    /** The stages each case moved through, in order, by case number. */
    val progress = ConcurrentHashMap<String, CopyOnWriteArrayList<Int>>()

    /** What the app sent for a case (UploadPhoto, SubmitData): the method and the body, by case number. */
    val sent = ConcurrentHashMap<String, CopyOnWriteArrayList<Pair<String, JSONObject>>>()

    /** Moves the case to [stage] and tells its user (by [mobileUserId]) on the user's channel. */
    fun moveCase(mobileUserId: String, caseNumber: String, stage: Int): JSONObject {
        val report = reports.reports[caseNumber] ?: error("No case $caseNumber")
        stages[caseNumber] = stage
        progress.getOrPut(caseNumber) { CopyOnWriteArrayList() } += stage
        val id = nextNotification.getAndIncrement()
        val message = JSONObject().put("Id", id.toString()).put("RequestId", report.requestId).put("CaseNumber", caseNumber)
            .put("CaseStageId", stage).put("Latitude", report.latitude.toString()).put("Longitude", report.longitude.toString())
        notifications.getOrPut(mobileUserId) { CopyOnWriteArrayList() } += JSONObject().put("NotificationId", id.toString())
            .put("MobileUserId", mobileUserId).put("CaseStageId", stage.toString()).put("JSONMessage", message.toString())
        pubnub.publish(mobileUserId, message.toString())
        return message
    }

    /** Publishes where the case's surveyor is on the case's channel. */
    fun moveSurveyor(caseNumber: String, latitude: Double, longitude: Double) {
        val report = reports.reports[caseNumber] ?: error("No case $caseNumber")
        pubnub.publish(caseNumber, JSONObject().put("RequestId", report.requestId).put("CaseNumber", caseNumber)
            .put("SurveyorLatitude", latitude.toString()).put("SurveyorLongitude", longitude.toString())
            .put("Bearing", 0.0).put("IsMoving", false).toString())
    }

    /** Answers the live-update methods; null for any other method. */
    fun dispatch(method: String, body: JSONObject): MockResponse? = when (method) {
        "GetNotificationMessageByMobileUserId" -> reply(JSONObject().put("GetNotificationMessageByMobileUserIdResult",
            JSONObject().put("IsError", 0).put("Data", JSONArray(notifications[field(body, "MobileUserId")].orEmpty()))))
        "RequestStageTwo" -> field(body, "MobileUserId").let { user ->
            reply(JSONObject().put("IsError", 0).put("Data", JSONArray(notifications[user].orEmpty()).toString())
                .put("ValidateUserActiveResult", JSONArray().put(JSONObject().put("IsError", 0)
                    .put("Data", JSONObject().put("IsActive", isActive(user)).toString())).toString()))
        }
        "UPDATE_NOTIFICATION_STATUS", "RequestStageOne" -> {
            val id = field(body, "NotificationId")
            notifications[field(body, "MobileUserId")]?.removeIf { it.optString("NotificationId") == id }
            confirmed += JSONObject().put("NotificationId", id).put("MobileUserId", field(body, "MobileUserId"))
                .put("CaseStageId", field(body, "CaseStageId"))
            reply(JSONObject().put("UpdateNotificationStatusResult", JSONObject().put("IsError", 0)))
        }
        "RateSurveyor" -> {
            val caseNumber = body.optString("CaseNumber")
            if (reports.reports.containsKey(caseNumber)) {
                ratings[caseNumber] = body.optInt("Rating")
                reply(JSONObject().put("RateSurveyorResult", JSONObject().put("IsError", 0).put("Data", "Surveyor Rating saved successfully.")))
            } else {
                reply(JSONObject().put("RateSurveyorResult", JSONObject().put("IsError", 1).put("Data", "No such case")))
            }
        }
        "GetCaseProgress", "GetAccidentDetail", "GetAccidentSummary", "UploadPhoto", "SubmitData" -> {
            val report = reports.reports[field(body, "CaseNumber")]
                ?: reports.reports.values.firstOrNull { it.requestId.toString() == field(body, "RequestId") }
            val data = report?.let { caseData(method, it, body) }
            reply(JSONObject().put("${method}Result", if (data == null) JSONObject().put("IsError", 1).put("Data", "No such case")
                else JSONObject().put("IsError", 0).put("Data", data)))
        }
        "GetCaseCancelReason" -> reply(JSONObject().put("GetCaseCancelReasonResult", JSONObject().put("IsError", 0)
            .put("ErrorDescription", "").put("Data", JSONArray(cancelReasons.map { it.json() }))))
        "GetResponseBody" -> if (!body.has("CaseCancelReasonId")) null else {
            val report = reports.reports.values.firstOrNull { it.requestId.toString() == field(body, "RequestId") }
            val reason = cancelReasons.firstOrNull { it.id.toString() == field(body, "CaseCancelReasonId") }
            if (report != null && reason != null) cancelled[report.caseNumber] = reason.id
            val result = if (report == null || reason == null) JSONObject().put("IsError", 1).put("Data", "No such case or reason")
                else JSONObject().put("IsError", 0).put("Data", reason.json())
            reply(JSONObject().put("CancelRequestResult", result))
        }
        else -> null
    }

    /** A case method's data for [report]; what UploadPhoto and SubmitData send is kept with the case. */
    private fun caseData(method: String, report: ReportAccidentApi.Report, body: JSONObject): Any {
        val stage = stages[report.caseNumber] ?: 2
        val case = JSONObject().put("CaseNumber", report.caseNumber).put("RequestId", report.requestId).put("CaseStageId", stage)
        return when (method) {
            "GetCaseProgress" -> case.put("Stages", JSONArray(listOf(2) + progress[report.caseNumber].orEmpty()))
            "GetAccidentDetail" -> case.put("Latitude", report.latitude.toString()).put("Longitude", report.longitude.toString())
                .put("Parties", JSONArray(report.parties.map { JSONObject().put("PlateNumber", it.plateNumber).put("PlateTypeId", it.plateTypeId) }))
            "GetAccidentSummary" -> case.put("PartyCount", report.parties.size).put("PhotoCount", report.photos.size
                + sent[report.caseNumber].orEmpty().count { it.first == "UploadPhoto" })
            else -> {
                sent.getOrPut(report.caseNumber) { CopyOnWriteArrayList() } += method to body
                case.put("Received", sent[report.caseNumber]!!.count { it.first == method })
            }
        }
    }

    /** A field as the app sends it: plain from the live-update service, encrypted from the case screen. */
    private fun field(body: JSONObject, key: String): String {
        val value = body.optString(key)
        return if (value.all { it.isDigit() }) value else try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(AppUtils.FIELD_KEY.toByteArray(), "AES"), IvParameterSpec(AppUtils.FIELD_IV.toByteArray()))
            String(cipher.doFinal(Base64.getDecoder().decode(value)))
        } catch (e: Exception) {
            value
        }
    }

    private fun reply(json: JSONObject) = MockResponse.Builder().code(200).addHeader("Content-Type", "application/json").body(json.toString()).build()
}
