package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's claim calls of the claim menu, which are not available here: the accident cases each user
 * can claim on (listed a page at a time) with their other parties (a party's insurer takes claims only in the cities
 * [insurerCities] names for it), and the claims each user holds, submitted or left unfinished, which the
 * claim menu counts and clears and the claim record lists a page at a time; whether a case can be claimed on
 * (GetClaimCaseDetails) and the user's claim on a case (GetClaimStatus). BackendStandIn creates it and asks it
 * before answering 404.
 */
class ClaimsApi {

    /** A claim of the owner's on an accident case; an [unfinished] one was started and not submitted. */
    class HeldClaim(
        val ownerId: String, val caseNumber: String, val claimNumber: String, val requestNumber: String,
        var stageName: String, val registrationDate: String, val plateNo: String = "", var unfinished: Boolean = false,
    )

    val claims = CopyOnWriteArrayList<HeldClaim>()

    /**
     * An accident case of the owner's a claim can be made on: its insurer, the plates of the owner's [vehicles] in it
     * (one to choose when there are several), whether it is still within the time a claim may be made in, and whether
     * it is a corporate claim (whose unfinished draft is deleted before a new one starts).
     */
    class ClaimableCase(
        val ownerId: String, val caseNumber: String, val company: String, val vehicles: List<String>,
        val inDateRange: Boolean = true, val corporate: Boolean = false, val parties: List<OtherParty> = emptyList(),
        val assessmentCost: String = "0", val registeredAt: String = "2026-12-01 10:00",
    )

    /**
     * Another party of a case: its plate, liability and insurer; a [submitted] claim against it can't be made again.
     * [actionFor] 2 claims through the add-claim steps (a receiving city first), any other through the ECR claim.
     * GetPartyDetails details it for the claim form: the vehicle's [ownerId], the [iban] the claim is paid to, and
     * the claim record [claimId] (0: none; an ECR claim request made on the party) with the [estimate] assessed for it
     * (GetPartyEntity's estimate fields).
     */
    class OtherParty(
        val casePartyId: Int, val plateNo: String, val liability: Int, val insuranceCompanyId: Int,
        val insuranceTypeId: Int = 1, val submitted: Boolean = false, val actionFor: Int = 2,
        val ownerId: String = "", val iban: String = "", var claimId: Int = 0, val estimate: Map<String, Any> = emptyMap(),
    )

    /** The cities (by id) where each insurer (by id) takes claims. */
    val insurerCities = java.util.concurrent.ConcurrentHashMap<Int, Set<Int>>()

    val cases = CopyOnWriteArrayList<ClaimableCase>()

    /** The case numbers whose unfinished corporate draft was deleted. */
    val deletedCorporateDrafts = CopyOnWriteArrayList<String>()

    /** The answer to [method] for the signed-in [account] (null: no session), or null when it is not ours. */
    fun dispatch(method: String, body: JSONObject, account: BackendStandIn.Account?): MockResponse? {
        val names = setOf(
            "GetClaimResult", "GetClaimClearResult", "ClearClaim", "GetClaimModuleHistory", "GetClaimModuleCaseList",
            "DeleteUnfinishedCorporateClaim", "GetCasePartyDetails", "ValidateInsuranceCompanyCR", "GetPartyDetails",
            "GetClaimCaseDetails", "GetClaimStatus",
        )
        if (method !in names) return null
        val ownerId = account?.nationalId ?: return MockResponse.Builder().code(401).body("Unauthorized").build()
        return when (method) {
            "GetClaimResult" -> reply("ClaimModuleUnFinishedClaimsResult", JSONArray().apply {
                claims.filter { it.ownerId == ownerId && it.unfinished }.forEach {
                    put(JSONObject().put("NajmCaseNo", it.caseNumber).put("PlateNo", it.plateNo).put("TotalRecords", 1))
                }
            })
            // The menu clears every unfinished claim (CaseNumber ""), the parties screen the one of its case.
            "GetClaimClearResult", "ClearClaim" -> {
                val case = body.optString("CaseNumber")
                val cleared = claims.filter { it.ownerId == ownerId && it.unfinished && (case.isEmpty() || it.caseNumber == case) }
                claims.removeAll(cleared.toSet())
                reply("ClaimModuleDeleteUnfinishedClaimResult", cleared.isNotEmpty())
            }
            "GetClaimModuleCaseList" -> casePage(ownerId, body)
            // A case (CaseNumber, sent plain or encrypted) the user can claim on is status 0, any other 1.
            "GetClaimCaseDetails" -> json(JSONObject().put("GetCaseDetailsResult", JSONObject().put("Status",
                if (cases.any { it.ownerId == ownerId && it.caseNumber == caseSent(body) }) 0 else 1)))
            // The user's claim on the case sent, with its stage, is status 0; none is 1.
            "GetClaimStatus" -> json(JSONObject().put("GetVehicleDetailsResult", claims.firstOrNull { it.ownerId == ownerId && it.caseNumber == caseSent(body) }
                ?.let { JSONObject().put("Status", 0).put("Entity", JSONObject().put("NRNCaseNumber", it.claimNumber).put("StatusName", it.stageName)) }
                ?: JSONObject().put("Status", 1)))
            "DeleteUnfinishedCorporateClaim" -> {
                val case = utils.AppUtils.getDecryptedString(body.optString("CaseNumber"))
                val known = cases.any { it.ownerId == ownerId && it.caseNumber == case && it.corporate }
                if (known) deletedCorporateDrafts += case
                MockResponse.Builder().code(200).addHeader("Content-Type", "application/json").body(
                    JSONObject().put("DeleteCorporateUnfinishedClaimResult", JSONObject().put("IsError", if (known) 0 else 1)
                        .put("ErrorDescription", if (known) "" else "No corporate claim on this case")).toString()
                ).build()
            }
            "GetCasePartyDetails" -> {
                val case = utils.AppUtils.getDecryptedString(body.optString("CaseNumber"))
                // The case is held under the vehicle owner's ID the app sends (a corporate claim's owner, else the user's own).
                val owner = utils.AppUtils.getDecryptedString(body.optString("NationalId")).ifEmpty { ownerId }
                val found = cases.firstOrNull { it.ownerId == owner && it.caseNumber == case }
                val entity = JSONArray()
                found?.parties?.forEach {
                    entity.put(
                        JSONObject().put("CaseNumber", case).put("CasepartyID", it.casePartyId).put("SelectedCasePartyId", it.casePartyId)
                            .put("ClaimantCasepartyID", 1).put("CRId", it.claimId).put("PlateNo", it.plateNo).put("LiabilityPercentage", it.liability)
                            .put("InsuranceCompanyID", it.insuranceCompanyId).put("InsuranceTypeID", it.insuranceTypeId)
                            .put("ActionFor", it.actionFor).put("IsClaimProceed", !it.submitted).put("IsPendingClaim", !it.submitted)
                            .put("IsUnfinished", false).put("IsClearClaim", false)
                    )
                }
                // IsError 1: the case has no party to claim against.
                reply("GetCasePartyDetailsResult", entity, isError = if (entity.length() == 0) 1 else 0)
            }
            "ValidateInsuranceCompanyCR" -> {
                val company = utils.AppUtils.getDecryptedString(body.optString("InsuranceId")).toIntOrNull()
                val city = utils.AppUtils.getDecryptedString(body.optString("CityId")).toIntOrNull()
                reply("ValidateInsuranceCompanyCRResult", JSONObject().put("IsValid", city in insurerCities[company].orEmpty()))
            }
            // The party picked (SelectedCasePartyId, the backend's own id) of a case, for the receiving city (CityId); the
            // user's own case, or the case of the owner a corporate claim is made for.
            "GetPartyDetails" -> {
                val id = body.optInt("SelectedCasePartyId")
                val case = cases.firstOrNull { c -> c.parties.any { it.casePartyId == id } }
                val party = case?.parties?.first { it.casePartyId == id }
                    ?: return reply("GetPartyDetailsResult", JSONObject.NULL, isError = 1)
                reply("GetPartyDetailsResult", JSONObject(party.estimate).put("CaseNumber", case.caseNumber).put("CasePartyId", id)
                    .put("InsuranceCompanyID", party.insuranceCompanyId).put("InsuranceTypeID", party.insuranceTypeId)
                    .put("LiabilityPercentage", party.liability).put("ReceivingCity", body.optInt("CityId"))
                    .put("OwnerId", party.ownerId).put("IBANNo", party.iban).put("ThirdPartyID", "")
                    // No driver on record: a Gregorian date of birth (DriverBDType 2), not yet given.
                    .put("DriverBDType", 2).put("DriverGregorianDOB", ""))
            }
            else -> history(ownerId, body)
        }
    }

    /** A page (pageNumber from 1, pageSize) of the cases the owner can claim on; TotalRecords 0 when there are none. */
    private fun casePage(ownerId: String, body: JSONObject): MockResponse {
        val all = cases.filter { it.ownerId == ownerId }
        val size = body.optInt("pageSize", 10).coerceAtLeast(1)
        val page = all.drop((body.optInt("pageNumber", 1) - 1).coerceAtLeast(0) * size).take(size)
        val entity = JSONArray()
        page.forEach { c ->
            entity.put(
                JSONObject().put("TotalRecords", all.size).put("CaseInfoID", all.indexOf(c) + 1).put("CaseNumber", c.caseNumber)
                    .put("AssessmentCost", c.assessmentCost).put("CaseRegisterationTime", c.registeredAt)
                    .put("PlateNo", c.vehicles.firstOrNull() ?: "").put("ICName", c.company).put("ClaimICName", c.company)
                    .put("IsInDateRange", c.inDateRange).put("IsCorporateClaim", c.corporate).put("IsNrnServiceAvailable", false)
                    .put("multipleVehicleClaims", JSONArray().apply {
                        c.vehicles.forEach { put(JSONObject().put("PlateNo", it).put("VehiclePlateNo", it).put("Isunfinished", false)) }
                    })
            )
        }
        return MockResponse.Builder().code(200).addHeader("Content-Type", "application/json").body(
            JSONObject().put("GetClaimModuleCaseListResult", JSONObject().put("IsError", 0).put("Message", "").put("ErrorDescription", "")
                .put("TotalRecords", all.size).put("IsUnFinished", false).put("Entity", entity)).toString()
        ).build()
    }

    /** A page (pageNumber from 1, pageSize) of the owner's submitted claims, newest first. */
    private fun history(ownerId: String, body: JSONObject): MockResponse {
        val all = claims.filter { it.ownerId == ownerId && !it.unfinished }.reversed()
        val size = body.optInt("pageSize", 10).coerceAtLeast(1)
        val page = all.drop((body.optInt("pageNumber", 1) - 1).coerceAtLeast(0) * size).take(size)
        val entity = JSONArray()
        page.forEach {
            entity.put(
                JSONObject().put("TotalRecords", all.size).put("ClaimNumber", it.claimNumber).put("StageName", it.stageName)
                    .put("ClaimRegistrationDate", it.registrationDate).put("ClaimRequestNumber", it.requestNumber).put("ClaimSource", "App")
            )
        }
        return reply("GetClamModuleClaimHistoryResult", entity, all.size)
    }

    private fun caseSent(body: JSONObject) = body.optString("CaseNumber").let { utils.AppUtils.getDecryptedString(it).ifEmpty { it } }

    private fun json(body: JSONObject) = MockResponse.Builder().code(200).addHeader("Content-Type", "application/json").body(body.toString()).build()

    private fun reply(result: String, entity: Any, totalRecords: Int? = null, isError: Int = 0) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json")
        .body(JSONObject().put(result, JSONObject().put("IsError", isError).put("Message", "").put("ErrorDescription", "")
            .put("Entity", entity).apply { totalRecords?.let { put("TotalRecords", it) } }).toString())
        .build()
}
