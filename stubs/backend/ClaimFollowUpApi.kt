package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's calls that follow a submitted claim up, which are not available here. It answers
 * signed-in users from the claims (and their cases' amounts) the claim menu's stand-in ([claims]) holds and the RMIs the RMI stand-in ([rmi])
 * holds (linked by the claim's request number, the RMI's CR number): a claim's status as its stages (submitted;
 * an RMI with the edit and documents it still waits for; under review once it waits for nothing; rejected, with
 * its rejection letter, a PDF made from the claim's data), the party details an edit starts from, the documents
 * an RMI asks for, the edit sent (kept in [edits]) and an unfinished ECR claim's request with its report.
 * BackendStandIn creates it and asks it before the 404.
 */
class ClaimFollowUpApi(private val claims: ClaimsApi, private val rmi: RmiClaimApi, private val decrypt: (String) -> String) {

    /** The documents each RMI asks for (by the claim's CRId): document id to English name. */
    val askedDocuments = ConcurrentHashMap<Int, List<Pair<Int, String>>>()

    /** The edits sent for each claim (by CRId), in order. */
    val edits = ConcurrentHashMap<Int, CopyOnWriteArrayList<JSONObject>>()

    /** The rejected claims (by request number) and why. */
    val rejected = ConcurrentHashMap<String, String>()

    /** What a claim was filed with (by request number), as the app reads a party: IBANNo, CRBankID, BuildingNo, ... */
    val filed = ConcurrentHashMap<String, JSONObject>()

    /** The unfinished ECR claims (by CRId): the IBAN and bank they were started with. */
    val unfinishedEcr = ConcurrentHashMap<Int, Pair<String, Int>>()

    private val names = setOf(
        "GetClaimTimeline", "GetNonEcrClaimDetails", "GetRejectedDocuments", "GetClaimSettings", "GetRMICRDocuments",
        "UpdateNajmRMI", "FetchUnfinishedClaim",
    )

    fun dispatch(method: String, body: JSONObject, ownerId: String?): MockResponse? {
        if (method !in names) return null
        if (ownerId == null) return MockResponse.Builder().code(401).body("Unauthorized").build()
        return when (method) {
            "GetClaimTimeline" -> json("GetClaimsTimelineResult", timeline(ownerId, body.optString("ClaimNumber")))
            "GetNonEcrClaimDetails" -> json("NonECRClaimDetailsResult", party(ownerId, decrypt(body.optString("CRNumber"))))
            "GetRejectedDocuments" -> json("GetCRRejectedDocumentResult", rejection(ownerId, body.optString("ClaimNumber")))
            "GetClaimSettings" -> json("GetClaimsSettingsResult", status(0, "").put("Entity", JSONArray().put(
                JSONObject().put("ApplicationSettingMasterID", "1").put("ApplicationID", "1").put("AppSettingName", "MaxClaimFiles")
                    .put("AppSettingValue", "6").put("AppSettingType", "int").put("Description", ""))))
            "GetRMICRDocuments" -> json("GetRMICRDocumentsResult", documents(ownerId, body.optString("CRID").toIntOrNull()))
            "UpdateNajmRMI" -> json("ClaimUpdateForNajmCaseResult", update(ownerId, body))
            else -> json("ProessUnfinishedECRClaimResult", unfinished(body))
        }
    }

    private fun held(ownerId: String, number: String) = claims.claims.firstOrNull { it.ownerId == ownerId && it.requestNumber == number }

    private fun waiting(ownerId: String, number: String) = rmi.claims.firstOrNull { it.ownerId == ownerId && it.crNumber == number }

    /** 1: the RMI still waits for the edit, 2: for its documents, 3: for both, 0: for nothing. */
    private fun outstanding(claim: RmiClaimApi.WaitingClaim): Int {
        val edit = claim.fieldIds.isNotEmpty() && edits[claim.crId].isNullOrEmpty()
        val documents = !askedDocuments[claim.crId].isNullOrEmpty() && claim.documents.isEmpty()
        return (if (edit) 1 else 0) + (if (documents) 2 else 0)
    }

    /** The claim's stages, oldest first; a claim whose RMI waits for nothing more moves on to review. */
    private fun timeline(ownerId: String, number: String): JSONObject {
        val held = held(ownerId, number) ?: return status(1, "No such claim")
        val rmi = waiting(ownerId, number)
        fun stage(id: Int, name: String, asked: Int = 0) = JSONObject().put("StageId", id).put("StageName", name)
            .put("ClaimDateTime", held.registrationDate).put("ClaimNumber", number).put("StatusId", id)
            .put("StatusName", if (asked == 0) "Done" else "Waiting").put("InsuranceName", "").put("PhoneNumber", "")
            .put("IsRejectButton", false).put("IsSubmitted", true).put("EditUploadClaim", asked).put("IsNajmCase", true)
            .put("CRId", rmi?.crId ?: 0).put("RejectReason", "").put("IsRejectDownloadButton", false)
        val stages = JSONArray().put(stage(1, "Submitted"))
        if (rmi != null) {
            val asked = outstanding(rmi)
            stages.put(stage(2, rmi.stageName, asked))
            if (asked == 0) {
                held.stageName = "Under review"
                stages.put(stage(3, held.stageName))
            }
        }
        rejected[number]?.let { reason ->
            held.stageName = "Rejected"
            stages.put(stage(4, "Rejected").put("IsRejectButton", true).put("IsRejectDownloadButton", true).put("RejectReason", reason))
        }
        return status(0, "").put("Entity", stages)
    }

    /** What the claim was filed with, as the edit screens read a party; another's claim is refused. */
    private fun party(ownerId: String, number: String): JSONObject {
        val held = held(ownerId, number) ?: return status(1, "No such claim")
        val entity = JSONObject().put("CRId", waiting(ownerId, number)?.crId ?: 0).put("CRNumber", number)
            .put("CaseNumber", held.caseNumber).put("OwnerId", ownerId).put("ClaimantID", ownerId).put("IsNajmCase", true)
            .put("DriverGregorianDOB", "").put("IsVehicleLeasing", false).put("IsTPL", false)
            .put("ClaimAmount", claims.cases.firstOrNull { it.caseNumber == held.caseNumber }?.assessmentCost?.toDoubleOrNull() ?: 0.0)
            .put("VehiclePlateNumber", held.plateNo)
        filed[number]?.let { f -> f.keys().forEach { entity.put(it, f.get(it)) } }
        return status(0, "").put("Entity", entity)
    }

    private fun documents(ownerId: String, crId: Int?): JSONObject {
        val claim = rmi.claims.firstOrNull { it.ownerId == ownerId && it.crId == crId } ?: return status(1, "No such claim")
        return status(0, "").put("AdditionalData", JSONObject().put("Comment", claim.comment).put("IsSessionExpired", false))
            .put("Entity", JSONArray(askedDocuments[claim.crId].orEmpty().map { (id, name) ->
                JSONObject().put("CRDocumentID", id).put("DocumentEnglishName", name).put("DocumentArabicName", name)
                    .put("IsExistsInSystem", false).put("IsSelected", false)
            }))
    }

    /** An edit of a claim the owner holds (CRId) is kept; its RMI then waits for it no more. */
    private fun update(ownerId: String, body: JSONObject): JSONObject {
        val claim = rmi.claims.firstOrNull { it.ownerId == ownerId && it.crId == body.optInt("CRId") }
            ?: return status(1, "No such claim to update")
        edits.getOrPut(claim.crId) { CopyOnWriteArrayList() } += body
        return status(0, "").put("Message", "The claim was updated").put("Entity", JSONObject().put("CRId", claim.crId))
    }

    /** A rejected claim's letter: a PDF stating the claim, its case and why it was rejected. */
    private fun rejection(ownerId: String, number: String): JSONObject {
        val held = held(ownerId, number)
        val reason = rejected[number]
        if (held == null || reason == null) return status(1, "No rejection document for this claim")
        return status(0, "").put("Entity", JSONObject().put("RejectedFileName", "Rejection_$number.pdf")
            .put("RejectedFileContent", pdf("Claim $number case ${held.caseNumber} rejected: $reason")))
    }

    /** An unfinished ECR claim (cRId) resumed: its IBAN, bank and the report made from them. */
    private fun unfinished(body: JSONObject): JSONObject {
        val crId = decrypt(body.optString("cRId")).toIntOrNull()
        val case = decrypt(body.optString("CaseNumber"))
        val (iban, bank) = unfinishedEcr[crId] ?: return status(1, "No unfinished claim")
        return status(0, "").put("Entity", JSONObject().put("IBANNumber", iban).put("CRBankId", bank).put("strCasePartyId", "$crId")
            .put("CrIdEncrypt", "$crId").put("PDFReport", pdf("Claim request $crId case $case IBAN $iban")).put("ClaimMessage", "")
            .put("MobileNumber", "").put("daCaseId", 0).put("DAcaseNUmber", case).put("EdaCaseId", "").put("CasePartyId", crId ?: 0)
            .put("ECaseNumber", case).put("BankName", "").put("ClaimDate", ""))
    }

    private fun status(isError: Int, error: String) = JSONObject().put("IsError", isError).put("Message", "").put("ErrorDescription", error)

    private fun json(key: String, value: JSONObject) = MockResponse.Builder().code(200).addHeader("Content-Type", "application/json")
        .body(JSONObject().put(key, value).toString()).build()

    companion object {
        /** A one-page PDF showing [text], base64 as the app decodes it. */
        fun pdf(text: String): String = Base64.getEncoder().encodeToString(MakshufApi.pdf(listOf(text)))
    }
}
