package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import utils.AppUtils
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's ECR claim calls (a claim on another party of a case, paid to an IBAN) and the corporate
 * check (a claim by someone not the vehicle's owner), which are not available here. It answers signed-in users from
 * what the claim menu's stand-in ([claims]) and the add-claim one ([addClaim]) hold: the banks and the IBAN check
 * (the account holder of each IBAN), the cases and their parties. A claim request on a party gets its request
 * number and a PDF report made from its data, and until it is submitted it is the party's claim request ([unfinished]:
 * its IBAN and bank by request id, what resumes it); the code sent to the user's mobile submits it (a wrong code is
 * refused), and the submitted claim joins the user's claims. BackendStandIn creates it and asks it before the 404.
 */
class EcrClaimApi(
    private val claims: ClaimsApi, private val addClaim: AddClaimApi, private val unfinished: MutableMap<Int, Pair<String, Int>>,
) {

    /** The licence types an ECR claim offers (id to English name). */
    val licenseTypes = CopyOnWriteArrayList(listOf(1 to "Private", 2 to "Public"))

    /** A claim request: the party and case it is on, what the app sent, its number, and whether it was submitted. */
    class Request(val id: Int, val number: String, val ownerId: String, val case: ClaimsApi.ClaimableCase, val body: JSONObject) {
        @Volatile var submittedAs: String? = null
    }

    val requests = CopyOnWriteArrayList<Request>()

    /** The last code sent to each user (by national ID) before a claim request is submitted. */
    val sentOtps = ConcurrentHashMap<String, String>()

    private val random = SecureRandom()

    fun dispatch(method: String, body: JSONObject, account: BackendStandIn.Account?): MockResponse? {
        if (method !in setOf("VerifyIban", "FetchBankList", "FetchDropDowns", "FetchRequestClaim", "VerifyEcr", "SubmitEcrClaim",
                "ValidateCorporateUser")) return null
        val ownerId = account?.nationalId ?: return MockResponse.Builder().code(401).body("Unauthorized").build()
        return when (method) {
            "VerifyIban" -> addClaim.dispatch("VerifyIbanNo", body, ownerId)
            "FetchBankList" -> addClaim.dispatch("GetBanks", body, ownerId)
            "FetchDropDowns" -> json(JSONObject().put("LicenseTypeMasters", JSONArray().apply {
                licenseTypes.forEach { (id, name) ->
                    put(JSONObject().put("LicenseTypeID", id).put("LicenseTypeEnglishDescription", name).put("LicenseTypeArabicDescription", name)
                        .put("InsertedBy", 0).put("InsertedDatetime", ""))
                }
            }))
            "FetchRequestClaim" -> json(JSONObject().put("ClaimSubmitRequestResult", request(body, ownerId)))
            "VerifyEcr" -> {
                sentOtps[ownerId] = String.format(java.util.Locale.ROOT, "%04d", random.nextInt(10000))
                json(JSONObject().put("SendVerificationCodeResult", status(0, "").put("Message", "The code was sent to your mobile number")))
            }
            "SubmitEcrClaim" -> json(JSONObject().put("ClaimSubmitConfirmationResult", submit(body, ownerId)))
            else -> json(JSONObject().put("ValidateCorporateUserResult", corporate(body)))
        }
    }

    /** A request on one of the owner's cases' parties (CasepartyID) gets its number and report; an unknown party is refused. */
    private fun request(body: JSONObject, ownerId: String): JSONObject {
        val partyId = body.optInt("CasepartyID")
        val case = claims.cases.firstOrNull { c -> c.ownerId == ownerId && c.parties.any { it.casePartyId == partyId } }
            ?: return status(1, "No such party to claim against")
        val party = case.parties.first { it.casePartyId == partyId }
        val id = requests.size + 1
        val request = Request(id, String.format(java.util.Locale.ROOT, "ECR-%06d", id), ownerId, case, body)
        requests += request
        val bank = addClaim.banks.firstOrNull { it.id == body.optInt("BankId") }
        party.claimId = id
        unfinished[id] = body.optString("IBANNumber") to (bank?.id ?: 0)
        return status(0, "").put("CRNumber", request.number).put("PDFReport", report(request, party.plateNo))
            .put("Status", 1).put("CRBankId", bank?.id ?: 0).put("ClaimRequestedCrId", id).put("ClaimMessage", "")
            .put("IBANNumber", body.optString("IBANNumber")).put("BankName", bank?.english ?: "").put("ClaimDate", "2026-12-16T10:00:00")
            .put("InsuranceCompanyName", case.company).put("BeneficiaryPlateNumber", party.plateNo).put("AccidentNumber", case.caseNumber)
            .put("ClaimAmount", case.assessmentCost).put("InsuranceCompanyPhoneNumber", "920000000")
    }

    /** The code sent to the user submits their request (ClaimRequestedCrId); the claim joins the user's claims. */
    private fun submit(body: JSONObject, ownerId: String): JSONObject {
        val request = requests.firstOrNull { it.ownerId == ownerId && it.id == body.optInt("ClaimRequestedCrId") && it.submittedAs == null }
            ?: return status(1, "No such claim request")
        val code = body.optString("VerificationCode")
        if (code.isEmpty() || !sentOtps.remove(ownerId, code)) return status(1, "The verification code is not correct")
        val number = String.format(java.util.Locale.ROOT, "CL-%06d", claims.claims.size + 1)
        request.submittedAs = number
        unfinished.remove(request.id)
        claims.claims += ClaimsApi.HeldClaim(ownerId, request.case.caseNumber, number, request.number, "Submitted", "2026-12-16")
        return status(0, "").put("CRNumber", number).put("ClaimMessage", "Your claim $number was submitted").put("OTPStatus", 1)
            .put("InsuranceCompanyPhoneNumber", "920000000").put("IsVehicleLeasing", false)
    }

    /** Someone not the owner may claim on a case held under the owner's ID they give (NationalId, Casenumber). */
    private fun corporate(body: JSONObject): JSONObject {
        val owner = AppUtils.getDecryptedString(body.optString("NationalId"))
        val case = AppUtils.getDecryptedString(body.optString("Casenumber"))
        val valid = claims.cases.any { it.ownerId == owner && it.caseNumber == case }
        return status(0, if (valid) "" else "The accident number does not match the owner's ID").put("IsValid", valid)
    }

    /** A one-page PDF stating the request's number, case, party and IBAN, base64 as the app decodes it. */
    private fun report(request: Request, plate: String): String {
        val text = "Claim request ${request.number} case ${request.case.caseNumber} plate $plate IBAN ${request.body.optString("IBANNumber")}"
        return ClaimFollowUpApi.pdf(text)
    }

    private fun status(isError: Int, error: String) = JSONObject().put("IsError", isError).put("Message", "").put("ErrorDescription", error)

    private fun json(body: JSONObject) = MockResponse.Builder().code(200).addHeader("Content-Type", "application/json").body(body.toString()).build()
}
