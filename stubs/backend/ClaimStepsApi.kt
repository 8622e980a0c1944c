package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's call that says which documents a claim being filed needs
 * (GetCRDocuments, the claim form's documents step), which is not available here. It answers
 * signed-in users from what it holds: the documents every claim needs, and the one its additional
 * expenses need when the claim's estimate has some (IsAdditionalExpenseDocument). BackendStandIn
 * creates it and asks it before answering 404.
 */
class ClaimStepsApi {

    /** A document asked for: its id, its name, and how many files it takes at least and at most. */
    class Document(val id: Int, val name: String, val minFiles: Int = 1, val maxFiles: Int = 3)

    /** The documents every claim needs. */
    val askedDocuments = CopyOnWriteArrayList(listOf(Document(7, "Accident report"), Document(5, "Vehicle registration")))

    /** The document asked for when the estimate has additional expenses. */
    var expenseDocument = Document(36, "Invoices of the additional expenses")

    /** What each GetCRDocuments call sent, in order. */
    val requests = CopyOnWriteArrayList<JSONObject>()

    fun dispatch(method: String, body: JSONObject, nationalId: String?): MockResponse? {
        if (method != "GetCRDocuments") return null
        if (nationalId == null) return MockResponse.Builder().code(401).body("Unauthorized").build()
        requests.add(body)
        val asked = askedDocuments + listOfNotNull(expenseDocument.takeIf { body.optBoolean("IsAdditionalExpenseDocument") })
        val entity = JSONArray(asked.map {
            JSONObject().put("id", it.id).put("CRID", 0).put("CRDocumentID", it.id).put("DocumentEnglishName", it.name)
                .put("DocumentArabicName", it.name).put("DocumentName", it.name).put("DocumentPath", "").put("IsSelected", false)
                .put("IsExistsInSystem", false).put("NationalId", nationalId).put("IsUploaded", false)
                .put("minFiles", it.minFiles).put("maxFiles", it.maxFiles)
        })
        val result = JSONObject().put("TotalRecords", asked.size).put("IsError", 0).put("Message", "").put("ErrorDescription", "").put("Entity", entity)
        return MockResponse.Builder().code(200).addHeader("Content-Type", "application/json")
            .body(JSONObject().put("GetCRDocumentsResult", result).toString()).build()
    }
}
