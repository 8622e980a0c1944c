package backend

import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import okhttp3.MultipartReader
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's RMS calls (accidents the parties report together in the app), which are not available
 * here. It holds each RMS accident: its parties (the first one opens it, the others join with a pairing code the
 * stand-in issued to a party already in it), what each party has done (vehicle, photos, statement, submitted), the
 * actions the screens report, the photos with their files, the photo steps the capture screen asks for, and the
 * liability once decided. BackendStandIn creates it and asks it before
 * answering 404.
 */
class RmsApi {

    /** A party of an accident, known by its mobile number (or device id) on the calls that carry no party. */
    class Party(val partyNo: Int, val partyId: Int, val mobileUserId: Int, var mobileNumber: String) {
        var countryCode = "966"
        var plateTypeId = 1
        var plateNo = ""
        /** The policy and chassis number of the vehicle the party chose (SaveRMSPartyDetails). */
        var policyNumber = ""
        var chassisNumber = ""
        var vehicleSelected = false
        var otpVerified = false
        var mobileNumberAdded = false
        var statementDone = false
        /** The accident statement the party sent (SubmitAccidentStatement). */
        var statement = ""
        var submitted = false
        /** The photos received from this party, as image type ids in the order they came. */
        val photos = CopyOnWriteArrayList<Int>()
        /** The same photos as received: image type, file name and the file itself. */
        val photoFiles = CopyOnWriteArrayList<Photo>()
        /** The user actions reported for this party (UpdateUserActionsByParties), in order. */
        val actions = CopyOnWriteArrayList<Int>()
        var liabilityPercentage: Int? = null
    }

    class Photo(val imageTypeId: Int, val fileName: String, val bytes: ByteArray)

    /** A photo step of the capture screen: an image type, how many photos it takes, and the guide of each photo. */
    class PhotoStep(val imageTypeId: Int, val name: String, val arabicName: String, val maxNumber: Int, val guides: List<String>)

    /** An accident: its request, how many parties take part, and its status (1 to 8 reporting, 9 and on liability pending). */
    class Accident(val requestId: Int, val requestNumber: String, val partyCount: Int, val causeOfAccident: Int) {
        val parties = CopyOnWriteArrayList<Party>()
        var statusId = 1
        /** The request's stage as the liability screen reads it (4 surveyed, 6 registered, 7 rejected). */
        var stageId = 1
        var caseNumber: String? = null
        /** Where the surveyor on the way is (GetTrackSurveyor), once one is sent. */
        var surveyorAt: Pair<Double, Double>? = null
    }

    val accidents = CopyOnWriteArrayList<Accident>()

    /** Pairing codes issued and not yet used, each with the accident it lets a party join. */
    val pairingCodes = java.util.concurrent.ConcurrentHashMap<String, Accident>()

    /** Where RMS accidents are reported: latitudes, longitudes (tests may move it). */
    var rmsArea = 24.0..25.5 to 46.0..47.5

    private var nextId = 1

    /** The RMS vehicle codes sent (VerifyEcr with OTP type 7), by mobile number, until checked right. */
    val sentOtps = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** The photo steps the capture screen asks for (GetImageTypes): for one party, and for two or more. */
    val photoSteps = mutableMapOf(
        1 to mutableListOf(PhotoStep(6, "Plate number", "رقم اللوحة", 1, listOf("Photograph your vehicle's plate"))),
        2 to mutableListOf(
            PhotoStep(6, "Plate number", "رقم اللوحة", 1, listOf("Photograph your vehicle's plate")),
            PhotoStep(5, "Vehicle damage", "أضرار المركبة", 2, listOf("Photograph the damage from the front", "Photograph the damage from the side"))))

    /** The accident causes the photo steps are given for (0: the app names no cause). */
    val photoStepCauses = mutableListOf(0, 1, 2, 3)

    /** Opens an accident for its first party; tests seed accidents this way. */
    fun openAccident(mobileNumber: String, partyCount: Int = 2, causeOfAccident: Int = 1): Accident = synchronized(this) {
        val id = 700 + nextId++
        Accident(id, "RMS-$id", partyCount, causeOfAccident).also {
            it.parties += newParty(1, mobileNumber)
            accidents += it
        }
    }

    private fun newParty(partyNo: Int, mobileNumber: String) = synchronized(this) {
        val id = 900 + nextId++
        Party(partyNo, id, 5000 + id, mobileNumber)
    }

    /** Decides the liability: each party's share by party number; the case gets its number. */
    fun decideLiability(accident: Accident, shares: Map<Int, Int>) {
        accident.parties.forEach { it.liabilityPercentage = shares[it.partyNo] }
        accident.caseNumber = "C-${accident.requestId}"
        accident.stageId = 4
    }

    fun partyOf(mobileNumber: String?): Pair<Accident, Party>? = accidents.asReversed().firstNotNullOfOrNull { a ->
        a.parties.firstOrNull { !mobileNumber.isNullOrEmpty() && it.mobileNumber == mobileNumber }?.let { a to it }
    }

    private fun accident(requestId: String?) = accidents.firstOrNull { it.requestId.toString() == requestId }

    private fun party(partyId: String?) = accidents.firstNotNullOfOrNull { a ->
        a.parties.firstOrNull { it.partyId.toString() == partyId }?.let { a to it }
    }

    fun dispatch(method: String, body: JSONObject, request: RecordedRequest): MockResponse? = when (method) {
        // The user's open RMS case (found by mobile number or device id); with a PartyID the party also submits its
        // report, which needs its vehicle, its photos and its statement.
        "GetCurrentAction" -> {
            val found = partyOf(body.optString("MobileNumber")) ?: partyOf(body.optString("IMEINumber"))
            val reply = JSONObject().put("GetCurrentUserActionActivityResult", currentAction(found))
            if (body.has("PartyID")) reply.put("RMSSubmitAccidentDetailsPartyWiseResult", submit(party(body.optString("PartyID"))))
            reply(reply)
        }
        "GetUserActionStatus" -> reply(JSONObject().put("RMSUserActionStatusResult",
            userActionStatus(partyOf(body.optString("MobileNumber")) ?: partyOf(body.optString("IMEINumber")))))
        // The request's status once a party has submitted: the report goes on once every party has.
        "VerifyCurrentRequestStatus" -> reply(JSONObject().put("VerifyCurrentRequestStatusResult", requestStatus(accident(body.optString("RequestId")))))
        "GetLiability" -> reply(JSONObject().put("GetRMSLiabilityResult", liability(accident(body.optString("RequestId")), body.optInt("PartyNo"))))
        "UpdateUserActionsByParties" -> {
            val found = party(body.optString("PartyID"))
            found?.second?.actions?.add(body.optInt("ActionId"))
            reply(JSONObject().put("UpdateUserActionsByPartiesResult", result(found != null, "No such party")
                .put("StatusId", found?.first?.statusId ?: 0)))
        }
        // Pairing: a party in the accident asks for a code to show; another party scans it and joins as the next
        // party (a code the stand-in never issued, or one already used, is refused); the first party then learns
        // that its code was scanned.
        "GetAccidentDashboardData" -> reply(JSONObject().put("GetQRNumericCodeResult", issueCode(accident(body.optString("RequestId")))))
        "GetScanResultStatus" -> reply(JSONObject().put("ValidateQRCodeInfoResult",
            join(body.optString("QRCodeNumber"), body.optString("MobileNumber").ifEmpty { body.optString("IMEINumber") })))
        "GetQRCodeScanStatus" -> {
            val accident = accident(body.optString("RequestId"))
            val scanned = accident != null && accident.parties.size > 1 && pairingCodes.values.none { it === accident }
            reply(JSONObject().put("RMSQRCodeScanResult", result(accident != null, "No such request").put("IsQRCodeScan", scanned)))
        }
        // The scanning party's place (QRCodeScannerRMSFragment): whether it lies where RMS accidents are reported.
        "VerifyQRCode" -> {
            val inside = body.optDouble("Latitude") in rmsArea.first && body.optDouble("Longitude") in rmsArea.second
            reply(JSONObject().put("NajmBoundaryStatusResult", JSONArray().put(JSONObject().put("IsError", 0)
                .put("Data", inside.toString()).put("IsInRmsRange", inside)).toString()))
        }
        // The first party opens its accident as it asks for the code the other parties scan (the other parties'
        // plate numbers screen); its vehicle is the plate it sends.
        "GetQRNumericCode" -> {
            val accident = openAccident(body.optString("MobileNumber").ifEmpty { body.optString("IMEINumber") })
            accident.parties[0].apply {
                plateNo = body.optString("plateNumber")
                plateTypeId = body.optString("plateType").toIntOrNull() ?: plateTypeId
                vehicleSelected = plateNo.isNotEmpty()
            }
            reply(JSONObject().put("GetQRNumericCodeResult", issueCode(accident)))
        }
        // A party's mobile number (and country code), kept with the party of the request.
        "SaveRMSMobileDetail" -> {
            val party = accident(body.optString("RequestId"))?.parties?.firstOrNull { it.partyNo == body.optInt("PartyNo") }
            party?.apply {
                mobileNumber = body.optString("MobileNumber").ifEmpty { mobileNumber }
                countryCode = body.optString("CountryCode").ifEmpty { countryCode }
                mobileNumberAdded = true
            }
            reply(result(party != null, "No such request or party").put("Entity", JSONObject()
                .put("CountryCode", party?.countryCode ?: "").put("Culture", body.optString("Culture"))
                .put("MobileNumber", party?.mobileNumber ?: "").put("PartyId", party?.partyId ?: 0)
                .put("PartyNo", party?.partyNo ?: 0).put("RequestId", body.optString("RequestId").toIntOrNull() ?: 0)))
        }
        // The RMS vehicle code: sent to a mobile number, then checked against it; the party with that number is verified.
        "VerifyEcr" -> if (body.optInt("OTPTypeId") != 7) null else {
            sentOtps[body.optString("MobileNumber")] = String.format(java.util.Locale.ROOT, "%04d", java.security.SecureRandom().nextInt(10000))
            reply(JSONObject().put("SendVerificationCodeResult", result(true, "").put("Data", "")))
        }
        "RMSVerifyOTP" -> {
            val mobile = body.optString("MobileNumber")
            val right = sentOtps[mobile] != null && sentOtps[mobile] == body.optString("VerificationCode")
            if (right) sentOtps.remove(mobile)
            val party = if (right) partyOf(mobile)?.second?.also { it.otpVerified = true } else null
            reply(JSONObject().put("RMSVerifyOTPResult", result(right, "The code is not right")
                .put("MobileUserId", party?.mobileUserId?.toString() ?: JSONObject.NULL)))
        }
        // The party's accident statement: the party then has its statement.
        "SubmitAccidentStatement" -> {
            val found = party(body.optString("PartyId"))?.takeIf { it.first.requestId.toString() == body.optString("RequestId") }
            val text = body.optString("AccidentStatement").trim()
            found?.second?.takeIf { text.isNotEmpty() }?.apply { statement = text; statementDone = true }
            reply(JSONObject().put("SaveRMSAccidentStatementResult",
                result(found != null && text.isNotEmpty(), if (found == null) "No such request or party" else "The statement is empty")))
        }
        // A request cancelled: the accident and its pairing codes go.
        "CancelRmsRequest" -> {
            val accident = accident(body.optString("RequestId"))
            accident?.let { a -> accidents.remove(a); pairingCodes.entries.removeIf { it.value === a } }
            reply(JSONObject().put("CancelRequestResult", result(accident != null, "No such request").put("Data", JSONObject.NULL)))
        }
        // The surveyor on the way to the accident, once one is sent.
        "GetTrackSurveyor" -> {
            val accident = accident(body.optString("RequestId"))
            val at = accident?.surveyorAt
            val reply = result(at != null, if (accident == null) "No such request" else "No surveyor sent yet")
            if (accident != null && at != null) {
                val first = accident.parties.first()
                reply.put("Entity", JSONObject().put("Id", accident.requestId).put("Latitude", at.first.toString())
                    .put("Longitude", at.second.toString()).put("MobileUserId", first.mobileUserId).put("ModelTypeID", 0)
                    .put("PlateNumber", first.plateNo).put("PlateTypeId", first.plateTypeId).put("RequestId", accident.requestId)
                    .put("SaudiPlateTypeId", 0).put("UserId", first.mobileUserId.toString())
                    .put("numberOfPartiesInvolved", accident.partyCount).put("requestNumber", accident.requestNumber)
                    .put("CaseNumber", accident.caseNumber ?: "").put("CaseStageId", accident.stageId))
            }
            reply(JSONObject().put("GetTrackSurveyorRequestResult", reply))
        }
        "GetImageTypes" -> reply(result(true, "").put("PartyCountList", JSONObject()
            .put("PartyCount1", stepsByCause(photoSteps[1].orEmpty())).put("PartyCount2", stepsByCause(photoSteps[2].orEmpty()))))
        // A party's photo (RMSUploadPhotoService): kept under its party, in the order received, with its file.
        "UploadImage" -> {
            val files = mutableListOf<Pair<String, ByteArray>>()
            val fields = textParts(request, files)
            val party = accident(fields["Id"])?.parties?.firstOrNull { it.partyNo.toString() == fields["PartyNo"] }
            val type = fields["ImageTypeId"]?.toIntOrNull() ?: 0
            party?.photos?.add(type)
            files.forEach { (name, bytes) -> party?.photoFiles?.add(Photo(type, name, bytes)) }
            reply(JSONObject().put("RMSPhotoUploadResponseResult",
                JSONArray().put(result(party != null, "No such request or party")).toString()))
        }
        // A party's vehicle and its policy (the RMS vehicle policy screen): kept with the party of the request, which
        // then has its vehicle.
        "SaveRMSPartyDetails" -> {
            val party = accident(body.optString("RequestId"))?.parties?.firstOrNull { it.partyNo.toString() == body.optString("PartyNo") }
            party?.apply {
                plateNo = body.optString("VehiclePlateNo")
                plateTypeId = body.optString("PlateTypeID").toIntOrNull() ?: plateTypeId
                policyNumber = body.optJSONObject("objPolicyDetailsData")?.optString("InsurancePolicyNo").orEmpty()
                chassisNumber = body.optJSONObject("objRMSVehicleDetails")?.optString("VehicleChassisNo").orEmpty()
                vehicleSelected = true
            }
            reply(JSONObject().put("SaveRMSPartyDetailsResult", result(party != null, "No such request or party")
                .put("PartyId", party?.partyId?.toString())))
        }
        // Whether one of the plates sent is a party's vehicle in an accident held already: its case number, or its
        // request number while it has none.
        "GetOtherPartyDetails" -> {
            val plates = body.optJSONArray("OtherPartyPlateNumberDetails") ?: JSONArray()
            val sent = (0 until plates.length()).map { plates.getJSONObject(it).optString("PlateNumber") }.filter { it.isNotEmpty() }
            val held = accidents.firstOrNull { a -> a.parties.any { it.plateNo in sent } }
            reply(JSONObject().put("IsAlreadyReported", held != null).put("HasCaseNumber", held != null)
                .put("IsRequestNumber", held != null && held.caseNumber == null)
                .put("CaseNumber", held?.let { it.caseNumber ?: it.requestNumber })
                .put("Message", if (held != null) "This vehicle is in an accident reported already" else ""))
        }
        else -> null
    }

    private fun stepsByCause(steps: List<PhotoStep>) = JSONArray(photoStepCauses.map { cause ->
        JSONObject().put("AccidentCauseID", cause).put("ImageTypeList", JSONArray(steps.map { step ->
            JSONObject().put("ParentId", 0).put("ImageTypeID", step.imageTypeId).put("MinNumber", 1).put("MaxNumber", step.maxNumber)
                .put("ImageTypeEnglishName", step.name).put("ImageTypeArabicName", step.arabicName)
                .put("ImageTypeHindiName", step.name).put("ImageTypeUrduName", step.name)
                .put("listOFRemoteSurveyingGIFInfo", JSONArray(step.guides.mapIndexed { i, guide ->
                    JSONObject().put("Id", step.imageTypeId * 10 + i + 1).put("ImageTypeID", step.imageTypeId).put("orderNumber", i + 1)
                        .put("GIFDescriptionEnglish", guide).put("GIFDescriptionArabic", guide)
                        .put("GIFUrlEnglish", "rms/guides/${step.imageTypeId}_${i + 1}_en.gif")
                        .put("GIFUrlArabic", "rms/guides/${step.imageTypeId}_${i + 1}_ar.gif")
                }))
        }))
    })

    /** The text parts of a multipart request, by name; its files (name and bytes) go to [files]. */
    private fun textParts(request: RecordedRequest, files: MutableList<Pair<String, ByteArray>> = mutableListOf()): Map<String, String> {
        val boundary = request.headers["Content-Type"]?.substringAfter("boundary=", "") ?: return emptyMap()
        val fields = mutableMapOf<String, String>()
        MultipartReader(Buffer().write(request.body ?: return emptyMap()), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: return fields
                val disposition = part.headers["Content-Disposition"].orEmpty()
                if (!disposition.contains("filename=")) {
                    fields[disposition.substringAfter("name=\"").substringBefore('"')] = part.body.readUtf8()
                } else {
                    files += disposition.substringAfter("filename=\"").substringBefore('"') to part.body.readByteArray()
                }
            }
        }
    }

    private fun issueCode(accident: Accident?): JSONObject {
        accident ?: return result(false, "No such request")
        val party = accident.parties.first()
        val code = synchronized(this) { (100000 + (nextId++ * 7919) % 900000).toString() }
        pairingCodes.entries.removeIf { it.value === accident }
        pairingCodes[code] = accident
        return result(true, "").put("Entity", JSONObject().put("RequestId", accident.requestId.toString())
            .put("QRCodeImageStream", "").put("QRCodeNumber", code).put("RequestNumber", accident.requestNumber)
            .put("MobileUserID", party.mobileUserId.toString()).put("PartyID", party.partyId.toString())
            .put("PartyNo", party.partyNo).put("QRCodeStatus", 0).put("IsMandaroryInApp", false))
    }

    private fun join(code: String, mobileNumber: String): JSONObject {
        val accident = pairingCodes.remove(code) ?: return result(false, "This code was not issued for an accident")
        if (accident.parties.size >= accident.partyCount) return result(false, "All parties have joined this accident")
        // The first party gave the other parties' plates before asking for the code: the joining party has its vehicle.
        val party = newParty(accident.parties.size + 1, mobileNumber).also { it.vehicleSelected = true; accident.parties += it }
        return result(true, "").put("Entity", JSONObject().put("RequestID", accident.requestId.toString())
            .put("RequestNumber", accident.requestNumber).put("MobileUserId", party.mobileUserId.toString())
            .put("PartyID", party.partyId).put("PartyNo", party.partyNo).put("QRCodeStatus", 1))
    }

    private fun currentAction(found: Pair<Accident, Party>?): JSONObject {
        val (accident, party) = found ?: return result(false, "No open accident")
        return result(true, "").put("ReturnStatus", 1).put("PartyID", party.partyId.toString())
            .put("CurrentStatusId", accident.statusId).put("RequestID", accident.requestId.toString())
            .put("PartyNo", party.partyNo).put("RequestNumber", accident.requestNumber)
            .put("MobileUserId", party.mobileUserId).put("CauseOfAccident", accident.causeOfAccident)
            .put("PartyCount", accident.partyCount)
    }

    private fun submit(found: Pair<Accident, Party>?): JSONObject {
        val (accident, party) = found ?: return result(false, "No such party")
        if (!party.vehicleSelected || party.photos.isEmpty() || !party.statementDone) {
            return result(false, "The vehicle, the photos and the statement come first")
        }
        party.submitted = true
        if (accident.parties.size == accident.partyCount && accident.parties.all { it.submitted }) accident.statusId = 9
        return result(true, "").put("Entity", JSONObject().put("CurrentStatusId", accident.statusId)
            .put("PartyID", party.partyId).put("ReturnStatus", 1))
    }

    private fun userActionStatus(found: Pair<Accident, Party>?): JSONObject {
        val (accident, party) = found ?: return result(false, "No open accident")
        return result(true, "").put("Entity", JSONObject()
            .put("AccidentStatement", party.statementDone).put("CountryCode", party.countryCode)
            .put("CurrentUserActionId", party.actions.lastOrNull() ?: 0)
            .put("FinalStatus", party.vehicleSelected && party.photos.isNotEmpty() && party.statementDone && !party.submitted)
            .put("MobileNumber", party.mobileNumber).put("MobileUserId", party.mobileUserId)
            .put("PartyId", party.partyId).put("PartyNo", party.partyNo).put("PlateNumPhotos", party.photos.isNotEmpty())
            .put("PlateTypeID", party.plateTypeId).put("RequestId", accident.requestId)
            .put("RequestNumber", accident.requestNumber).put("VehicleInfoSelected", party.vehicleSelected)
            .put("VehiclePlateNo", party.plateNo).put("isMobileNumberAdded", party.mobileNumberAdded)
            .put("PartyCount", accident.partyCount).put("IsOTPVerified", party.otpVerified)
            .put("CauseOfAccident", accident.causeOfAccident))
    }

    private fun requestStatus(accident: Accident?): JSONObject {
        accident ?: return result(false, "No such request")
        if (accident.statusId < 9) return result(false, "Waiting for the other parties")
        return result(true, "").put("Entity", JSONObject().put("RequestStatus", true).put("RequestStatusId", 1)
            .put("ActionId", 0).put("ActionName", "").put("CaseNumber", accident.caseNumber ?: "")
            .put("CaseInfoId", 0).put("MobileUserId", 0))
    }

    private fun liability(accident: Accident?, partyNo: Int): JSONObject {
        accident ?: return result(false, "No such request")
        val share = accident.parties.firstOrNull { it.partyNo == partyNo }?.liabilityPercentage
        return result(true, "").put("CaseNumber", accident.caseNumber ?: JSONObject.NULL)
            .put("LiabilityStatus", if (share == null) 0 else 1).put("LiabilityPercentage", share ?: 0)
            .put("RequestStageID", accident.stageId)
    }

    private fun result(ok: Boolean, error: String) = JSONObject().put("IsError", if (ok) 0 else 1)
        .put("Message", if (ok) "" else error).put("ErrorDescription", if (ok) "" else error)

    private fun reply(json: JSONObject) = MockResponse.Builder().code(200).body(json.toString()).build()
}
