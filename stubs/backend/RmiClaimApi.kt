package backend

import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import okhttp3.MultipartReader
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's calls on claims waiting for more information (RMI), which are not available here: the
 * claims each owner holds that wait for documents or edits (listed a page at a time), the fields each RMI asks for,
 * and the documents uploaded for a claim, kept with it; a claim that gets them leaves the waiting list.
 * BackendStandIn creates it and asks it before answering 404.
 */
class RmiClaimApi(private val decrypt: (String) -> String) {

    /** A claim of the owner's waiting for more information: the RMI's type and comment, and the fields it asks for. */
    class WaitingClaim(
        val ownerId: String, val crId: Int, val crNumber: String, val rmiType: Int, val comment: String,
        val fieldIds: List<Int> = emptyList(), var stageName: String = "Waiting for documents",
    ) {
        /** The file names uploaded for it, in order. */
        val documents = CopyOnWriteArrayList<String>()
    }

    val claims = CopyOnWriteArrayList<WaitingClaim>()

    fun dispatch(method: String, body: JSONObject, nationalId: String?, request: RecordedRequest): MockResponse? {
        if (method !in setOf("GetEditUploadClaim", "GetClaimRmiDetails", "UploadClaimDocuments")) return null
        if (nationalId == null) return MockResponse.Builder().code(401).body("Unauthorized").build()
        return when (method) {
            "GetEditUploadClaim" -> reply("EditUploadClaimResult", waiting(decrypt(body.optString("NationalId")),
                body.optInt("pageNumber", 1), body.optInt("pageSize", 3)))
            "GetClaimRmiDetails" -> reply("ClaimsRMIDetailsResult", claims.firstOrNull { it.crNumber == body.optString("CRNumber") }
                ?.let { c -> JSONObject().put("IsError", 0).put("Entity", JSONArray(c.fieldIds.map {
                    JSONObject().put("CRId", c.crId).put("RMIType", c.rmiType).put("ClaimFieldId", it) }))
                    .put("AdditionalData", JSONObject().put("Comment", c.comment).put("IsSessionExpired", false)) }
                ?: JSONObject().put("IsError", 1).put("Entity", JSONArray()))
            else -> reply("UploadClaimDocumentResult", upload(nationalId, request).toString())
        }
    }

    /** The owner's claims still waiting, a page of [size] at a time ([page] from 1). */
    private fun waiting(ownerId: String, page: Int, size: Int): JSONObject {
        val mine = claims.filter { it.ownerId == ownerId && it.documents.isEmpty() }
        return JSONObject().put("TotalRecords", mine.size).put("IsError", 0).put("Message", "").put("ErrorDescription", "")
            .put("Entity", JSONArray(mine.drop((page - 1) * size).take(size).map {
                JSONObject().put("CRId", it.crId).put("CRNumber", it.crNumber).put("IsNajmCase", true).put("StageName", it.stageName)
                    .put("RMIComment", it.comment).put("RMIType", it.rmiType).put("IsCompliedWithNewTPLChanges", true)
            }))
    }

    /** Keeps the files sent (parts "files") with the user's claim CRID; none, or another's claim, is refused. */
    private fun upload(ownerId: String, request: RecordedRequest): JSONObject {
        val (fields, files) = multipart(request)
        val claim = claims.firstOrNull { it.ownerId == ownerId && it.crId.toString() == fields["CRID"] }
        if (claim == null || files.isEmpty()) {
            return JSONObject().put("IsError", 1).put("Message", "").put("ErrorDescription", "No documents were received for this claim")
        }
        claim.documents.addAll(files)
        claim.stageName = "Documents received"
        return JSONObject().put("IsError", 0).put("Message", "The documents were received").put("ErrorDescription", "")
    }

    /** The multipart request's text parts by name, and the file names of its "files" parts. */
    private fun multipart(request: RecordedRequest): Pair<Map<String, String>, List<String>> {
        val fields = mutableMapOf<String, String>()
        val files = mutableListOf<String>()
        val boundary = request.headers["Content-Type"]?.substringAfter("boundary=", "") ?: return fields to files
        MultipartReader(Buffer().write(request.body ?: return fields to files), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: return fields to files
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = disposition.substringAfter("name=\"", "").substringBefore('"')
                if (name == "files") files += disposition.substringAfter("filename=\"", "").substringBefore('"')
                else fields[name] = part.body.readUtf8()
            }
        }
    }

    private fun reply(key: String, value: Any) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(JSONObject().put(key, value).toString()).build()
}
