package backend

import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import okhttp3.MultipartReader
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import utils.AppUtils
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Stand-in for the backend's add-claim calls (claims filed: steps, documents, IBAN, estimate,
 * submission, OTP), which are not available here. It answers to signed-in users only, from what it
 * holds: the banks and the account holder of each IBAN it knows, the expense types an estimate can
 * add and the estimate it computes from what the app sends, the claims submitted (each gets a claim
 * number, and is filed once the code sent to the user's mobile is confirmed, joining the user's claims in [held]) and
 * the codes sent; the documents uploaded for a claim (UploadClaimDocumentFile) are kept with it and listed as its
 * images (GetClaimImages); a claim not yet confirmed is read back (GetUnfinishedProcess) and a claim updated with
 * what is sent (UpdateClaim). BackendStandIn creates it and asks it before answering 404.
 */
class AddClaimApi(private val held: ClaimsApi = ClaimsApi()) {

    class ExpenseType(val id: Int, val name: String)

    /** The additional expenses GetExpenseTypes lists, in order. */
    val expenseTypes = CopyOnWriteArrayList(listOf(ExpenseType(1, "Towing"), ExpenseType(2, "Computer check-up"), ExpenseType(3, "Other")))

    /** The estimates GetEstimateAmount computed, as answered, in order. */
    val estimates = CopyOnWriteArrayList<JSONObject>()

    class Bank(val id: Int, val english: String, val arabic: String)

    /** The banks GetBanks lists. */
    val banks = CopyOnWriteArrayList(listOf(Bank(1, "National Bank", "البنك الأهلي"), Bank(2, "Rajhi Bank", "مصرف الراجحي")))

    /** The account holder's ID of each IBAN the banks know ("SA" and 22 digits). */
    val ibanHolders = ConcurrentHashMap<String, String>()

    /** A claim as submitted: its number, what the app sent, and whether the user confirmed it with the code sent. */
    class Claim(val id: Int, val number: String, val nationalId: String, val request: JSONObject) {
        @Volatile var confirmed = false

        /** The files uploaded for it (UploadClaimDocumentFile), by name, in order. */
        val documents = CopyOnWriteArrayList<String>()
    }

    val claims = CopyOnWriteArrayList<Claim>()

    /** The last code sent to each user (by national ID) before a claim is filed, as the SMS they would get. */
    val sentOtps = ConcurrentHashMap<String, String>()

    private val random = SecureRandom()

    /** The answer to [method] for the session's account ([nationalId], null when signed out), or null when it is not ours. */
    fun dispatch(method: String, body: JSONObject, nationalId: String?, request: RecordedRequest? = null): MockResponse? {
        val signedIn = nationalId != null
        return when (method) {
            "GetBanks" -> if (!signedIn) unauthorized() else MockResponse.Builder().code(200).addHeader("Content-Type", "application/json")
                .body(JSONArray().also { list ->
                    banks.forEach { list.put(JSONObject().put("CRBankID", it.id).put("CRBankEnglishName", it.english).put("CRBankArabicName", it.arabic)
                        .put("Status", true).put("InsertedBy", 0).put("CreatedDate", "")) }
                }.toString()).build()
            "VerifyIbanNo" -> if (!signedIn) unauthorized() else reply("verifyAccountInformationResult", verifyIban(body))
            "SubmitClaim" -> if (!signedIn) unauthorized() else reply("ClaimSubmitResult", submit(body, nationalId!!))
            "SendClaimOTP" -> if (!signedIn) unauthorized() else {
                sentOtps[nationalId!!] = String.format(java.util.Locale.ROOT, "%04d", random.nextInt(10000))
                reply("SendClaimOTPResult", status(0, "").put("Entity", 1).put("ErrorCode", 0))
        }
        "VerifyClaimOTP" -> if (!signedIn) unauthorized() else reply("ClaimOTPVerificationResult", verifyOtp(body, nationalId!!))
        "UploadClaimDocumentFile" -> if (!signedIn) unauthorized() else reply("UploadClaimDocumentResult", upload(request))
        "GetClaimImages" -> if (!signedIn) unauthorized() else reply("GetClaimImagesResult", images(body, nationalId!!))
        "GetUnfinishedProcess" -> if (!signedIn) unauthorized() else reply("UnfinishedProcessResult", unfinished(body, nationalId!!))
        "UpdateClaim" -> if (!signedIn) unauthorized() else reply("UpdateClaimResult", update(body, nationalId!!))
        "GetEstimateAmount" -> if (!signedIn) unauthorized() else reply("CalculateEstimateAmountResult", estimate(body))
        "GetExpenseTypes" -> if (!signedIn) unauthorized() else reply("ExpenseTypesResult", result(JSONArray().also { list ->
            expenseTypes.forEach { list.put(JSONObject().put("value", it.id).put("Text", it.name)) }
        }).put("AdditionalData", JSONObject().put("Comment", "").put("IsSessionExpired", false)))
        else -> null
        }
    }

    /** An IBAN of the Saudi form whose account the claim's owner (Ownerid) holds. */
    private fun verifyIban(body: JSONObject): JSONObject {
        val iban = body.optString("IbanNumber")
        val error = when {
            !Regex("SA[0-9]{22}").matches(iban) -> "The IBAN is not valid"
            ibanHolders[iban] != body.optString("Ownerid") -> "The IBAN does not belong to the vehicle's owner"
            else -> return status(0, "").put("Entity", true).put("Status", 1)
        }
        return status(1, error).put("Entity", false).put("Status", 0)
    }

    /** Keeps the claim and gives it its number; it is filed once confirmed with the code sent. */
    private fun submit(body: JSONObject, nationalId: String): JSONObject {
        val id = claims.size + 1
        val claim = Claim(id, String.format(java.util.Locale.ROOT, "CR-%06d", id), nationalId, body)
        claims.add(claim)
        return status(0, "").put("ClaimSubmitStatus", 1)
            .put("Entity", JSONObject().put("CRId", id).put("CRNumber", claim.number).put("CaseType", body.optInt("CaseType"))
                .put("IBANNumber", body.optString("IBANNo")).put("ClaimAmount", body.optDouble("ClaimAmount", 0.0)))
    }

    /** The user's claim (CRId) not yet confirmed, with what it was submitted with; any other is refused. */
    private fun unfinished(body: JSONObject, nationalId: String): JSONObject {
        val claim = claims.firstOrNull { it.nationalId == nationalId && !it.confirmed && it.id.toString() == decrypt(body.optString("CRId")) }
            ?: return status(1, "No unfinished claim")
        return status(0, "").put("CRNumber", claim.number).put("Entity", JSONObject().put("ClaimAmount", claim.request.opt("ClaimAmount"))
            .put("FinalAmount", claim.request.opt("FinalAmount")).put("IBANNo", claim.request.optString("IBANNo")))
    }

    /** The user's claim (CRId) takes the fields sent in place of its own; an unknown claim is refused. */
    private fun update(body: JSONObject, nationalId: String): JSONObject {
        val claim = claims.firstOrNull { it.nationalId == nationalId && it.id == body.optInt("CRId") } ?: return status(1, "No such claim")
        body.keys().forEach { if (it != "CRId") claim.request.put(it, body.get(it)) }
        return status(0, "").put("ClaimSubmitStatus", 1).put("Entity", JSONObject().put("CRId", claim.id).put("CRNumber", claim.number)
            .put("CaseType", body.optInt("CaseType")).put("ClaimAmount", body.optDouble("ClaimAmount", 0.0).toInt()))
    }

    /** The code sent to the user confirms their claim (CRId); a wrong code is refused and the claim stays unconfirmed. */
    private fun verifyOtp(body: JSONObject, nationalId: String): JSONObject {
        val claim = claims.firstOrNull { it.nationalId == nationalId && it.id.toString() == decrypt(body.optString("CRId")) }
        val code = body.optString("VerificationCode")
        if (claim == null || code.isEmpty() || !sentOtps.remove(nationalId, code)) {
            return status(1, "The verification code is not correct").put("Entity", JSONObject().put("Result", 0).put("OTPStatus", 0))
        }
        claim.confirmed = true
        held.claims += ClaimsApi.HeldClaim(nationalId, claim.request.optString("CaseNumber"), claim.number, claim.number, "Submitted",
            java.time.LocalDate.now().toString())
        return status(0, "").put("Entity", JSONObject().put("Result", 1).put("OTPStatus", 1))
    }

    /** Keeps the file sent (part "files") with the claim its CRID names; none, or an unknown claim, is refused. */
    private fun upload(request: RecordedRequest?): JSONObject {
        val fields = mutableMapOf<String, String>()
        val files = mutableListOf<String>()
        val boundary = request?.headers?.get("Content-Type")?.substringAfter("boundary=", "").orEmpty()
        if (boundary.isNotEmpty()) MultipartReader(Buffer().write(request?.body ?: okio.ByteString.EMPTY), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = disposition.substringAfter("name=\"", "").substringBefore('"')
                if (name == "files") files += disposition.substringAfter("filename=\"", "").substringBefore('"')
                else fields[name] = part.body.readUtf8()
            }
        }
        val claim = claims.firstOrNull { it.id.toString() == fields["CRID"] }
        if (claim == null || files.isEmpty()) return status(1, "No document was received for this claim")
        claim.documents.addAll(files)
        return status(0, "")
    }

    /** The documents kept with the user's claim (CrId), as its images. */
    private fun images(body: JSONObject, nationalId: String): JSONObject {
        val claim = claims.firstOrNull { it.nationalId == nationalId && it.id.toString() == decrypt(body.optString("CrId")) }
        return status(0, "").put("NoOfParties", 2).put("Entity", JSONArray(claim?.documents.orEmpty().mapIndexed { i, name ->
            JSONObject().put("CRDocumentID", name.substringAfter("_DocumentId_", "").substringBefore('.').toIntOrNull() ?: 0)
                .put("CRDocumentDetailID", i + 1).put("CRImageID", i + 1).put("CRID", claim!!.id).put("ImageActualName", name)
                .put("ImageDescription", "").put("ImageTypeID", 0).put("ImagePath", name).put("DisplayImagePath", name).put("UpdatedBy", "")
        }))
    }

    /** Numbers the app sends encrypted (AppUtils.intToNumber), read with the key both sides share. */
    fun decrypt(text: String): String = try {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(AppUtils.FIELD_KEY.toByteArray(), "AES"), IvParameterSpec(AppUtils.FIELD_IV.toByteArray()))
        String(cipher.doFinal(Base64.getDecoder().decode(text)))
    } catch (e: Exception) {
        text
    }

    /**
     * The workshop's estimate: the spare parts less their discount (a percentage), plus the
     * additional expenses (towing, check-up, other); the final amount is what the requester's
     * liability (a percentage, "Liability") leaves of it. Negative amounts or a discount or
     * liability outside 0..100 are refused.
     */
    private fun estimate(body: JSONObject): JSONObject {
        val parts = body.optDouble("SpareParts", 0.0)
        val discount = body.optDouble("SpareDiscount", 0.0)
        val liability = body.optDouble("Liability", 0.0)
        val expenses = listOf("TowingservicesAmount", "ComputerCheckupAmount", "OtherAmount").sumOf { body.optDouble(it, 0.0) }
        if (parts < 0 || expenses < 0 || discount !in 0.0..100.0 || liability !in 0.0..100.0) {
            return status(1, "The amounts are not valid").put("Entity", JSONObject.NULL)
        }
        val total = parts * (100 - discount) / 100 + expenses
        val final = total * (100 - liability) / 100
        val entity = JSONObject(body.toString()).put("AdditionalExpenses", expenses).put("TotalAmount", total).put("FinalAmount", final)
        estimates.add(entity)
        return status(0, "").put("Entity", entity)
    }

    private fun status(isError: Int, error: String) =
        JSONObject().put("TotalRecords", if (isError == 0) 1 else 0).put("IsError", isError).put("Message", "").put("ErrorDescription", error)

    private fun result(entity: Any) = status(0, "").put("Entity", entity)

    private fun reply(key: String, json: JSONObject) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(JSONObject().put(key, json).toString()).build()

    private fun unauthorized() = MockResponse.Builder().code(401).body("Unauthorized").build()
}
