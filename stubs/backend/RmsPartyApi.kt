package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's calls that decide how a one-party accident goes on and that read an RMS accident's
 * parties (part of BackendStandIn, over [rms]): the accident causes (GetAccidentCauseList); for a party's cause and
 * place, whether the accident is refused (a natural disaster goes to the civil defence), reported the usual way
 * (outside the RMS area) or opened as an RMS accident for its one party, with the plate sent as its vehicle (GetCountryCodes,
 * GetNaturalDisasterPartyDetails); a party of an accident by request and party number (GetPartyDetail,
 * GetPartyDetailSecondary); and an accident whose parties leave RMS for the usual report (SkipToDefaultReportAccident,
 * kept in `skipped`).
 */
class RmsPartyApi(private val rms: RmsApi) {

    class Cause(val id: Int, val english: String, val arabic: String, val partyTypeId: Int, val naturalDisaster: Boolean)

    val causes = CopyOnWriteArrayList(listOf(Cause(1, "Collision with a vehicle", "تصادم مع مركبة", 1, false),
        Cause(2, "Collision with an object", "تصادم مع جسم", 2, false), Cause(3, "Flood", "سيول", 3, true)))

    /** The request ids of the accidents skipped to the usual report. */
    val skipped = CopyOnWriteArrayList<Int>()

    private fun reply(body: JSONObject) =
        MockResponse.Builder().code(200).addHeader("Content-Type", "application/json").body(body.toString()).build()

    private fun status(error: String?) = JSONObject().put("IsError", if (error == null) 0 else 1)
        .put("Message", error ?: "").put("ErrorDescription", error ?: "")

    /** How the party's accident goes on, from its cause and place; an RMS one is opened for the party. */
    private fun partyDetails(body: JSONObject): JSONObject {
        val cause = causes.firstOrNull { it.id == body.optInt("CauseOfAccidentID") }
            ?: return status("Unknown accident cause ${body.optString("CauseOfAccidentID")}")
        val reject = cause.naturalDisaster || body.optBoolean("IsNaturalDisaster")
        val inRms = body.optDouble("Lat", 0.0) in rms.rmsArea.first && body.optDouble("Long", 0.0) in rms.rmsArea.second
        // The party is known by its mobile number, or by its device id when it sends none; the plate sent is its vehicle.
        val accident = if (!reject && inRms) rms.openAccident(body.optString("MobileNumber").ifEmpty { body.optString("IMEI") }, 1, cause.id) else null
        val party = accident?.parties?.first()?.apply {
            plateNo = body.optString("PlateNumber"); plateTypeId = body.optInt("PlateTypeID", 1); vehicleSelected = plateNo.isNotEmpty()
        }
        val entity = JSONObject().put("MobileUserID", party?.mobileUserId?.toString() ?: "").put("PartyID", party?.partyId ?: 0)
            .put("PartyId", party?.partyId ?: 0).put("PartyNo", party?.partyNo ?: 0).put("RequestId", accident?.requestId ?: 0)
            .put("RequestNumber", accident?.requestNumber ?: "").put("IsRms", accident != null)
            .put("IsNormal", !reject && accident == null).put("IsRejectCase", reject).put("IsLoggedIn", false)
        return status(null).put("Entity", entity)
    }

    private fun partyDetail(body: JSONObject): JSONObject {
        val party = rms.accidents.firstOrNull { it.requestId == body.optInt("RequestId") }
            ?.parties?.firstOrNull { it.partyNo == body.optInt("PartyNo", 1) }
        return status(if (party == null) "No such party" else null).put("PartyId", party?.partyId?.toString())
    }

    fun dispatch(method: String, body: JSONObject): MockResponse? = when (method) {
        "GetAccidentCauseList" -> reply(JSONObject().put("RemoteAccidentCauseListResult", status(null).put("Entity",
            JSONArray(causes.map { JSONObject().put("CauseID", it.id).put("CauseNameEnglish", it.english)
                .put("CauseNameArabic", it.arabic).put("PartyTypeID", it.partyTypeId).put("IsNaturalDisaster", it.naturalDisaster) }))))
        "GetCountryCodes", "GetNaturalDisasterPartyDetails" ->
            reply(JSONObject().put("rmsNaturalDisasterPartyDetailsResult", partyDetails(body)))
        "GetPartyDetail", "GetPartyDetailSecondary" -> reply(JSONObject().put("SaveRMSPartyDetailsResult", partyDetail(body)))
        "SkipToDefaultReportAccident" -> {
            val accident = rms.accidents.firstOrNull { it.requestId == body.optInt("Id") }
            if (accident != null && body.optBoolean("SkipToDefaultFlow")) skipped += accident.requestId
            reply(JSONObject().put("SkipToDefaultReportAccidentResult", status(if (accident == null) "No such request" else null)
                .put("IsSkipToDefaultFlow", accident != null && body.optBoolean("SkipToDefaultFlow"))))
        }
        else -> null
    }
}
