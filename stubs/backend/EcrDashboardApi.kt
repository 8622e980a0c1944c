package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's ECR dashboard calls, which are not available here: the insurance surplus (its statuses
 * and the surplus amounts of the policies it holds). BackendStandIn creates it and asks it before answering 404.
 */
class EcrDashboardApi {

    /** A status a surplus amount can have. */
    class SurplusStatus(val id: Int, val englishName: String, val arabicName: String)

    /** A policy's surplus amount, held for its owner's national ID. */
    class Surplus(val ownerId: String, val policyNumber: String, val company: String, val amount: Double, val statusId: Int)

    val surplusStatuses = CopyOnWriteArrayList(
        listOf(
            SurplusStatus(1, "Due", "مستحق"), SurplusStatus(2, "Paid", "مدفوع"),
            SurplusStatus(3, "Under review", "قيد المراجعة"), SurplusStatus(4, "Cancelled", "ملغى"),
        )
    )
    val surpluses = CopyOnWriteArrayList<Surplus>()

    /** The answer to [method] for the user [nationalId] signed in with (null: no session), or null when it is not ours. */
    fun dispatch(method: String, body: JSONObject, nationalId: String?): MockResponse? = when (method) {
        "GetSurplusTypes" -> reply(JSONObject().put("GetSurplusTypesResult", JSONObject().put("Code", 0).put("Items", JSONArray().apply {
            surplusStatuses.forEach {
                put(JSONObject().put("Id", it.id).put("EnglishName", it.englishName).put("ArabicName", it.arabicName).put("Text", it.englishName))
            }
        })))
        "GetSurplusDetails" -> reply(JSONObject().put("GetSurplusDetailsResult", JSONObject().put("Code", 0).put("Data", surplusDetails(body))))
        else -> null
    }

    /**
     * The owner's surplus amounts, or those of the policy number searched for (anyone's), narrowed to the statuses in
     * the comma-separated statusList when it names any.
     */
    private fun surplusDetails(body: JSONObject): JSONObject {
        val search = body.optString("policyNumber").trim()
        val owner = body.optString("Ownerid").trim()
        val statuses = body.optString("statusList").split(",").mapNotNull { it.trim().toIntOrNull() }.toSet()
        val found = surpluses.filter { if (search.isNotEmpty()) it.policyNumber == search else owner.isNotEmpty() && it.ownerId == owner }
            .filter { statuses.isEmpty() || it.statusId in statuses }
        val rows = JSONArray()
        found.forEach { s ->
            val status = surplusStatuses.firstOrNull { it.id == s.statusId }
            rows.put(
                JSONObject().put("PolicyNumber", s.policyNumber).put("InsuranceCompany", s.company).put("Amount", s.amount)
                    .put("StatusId", s.statusId).put("Status", status?.englishName)
                    .put("SubItems", JSONArray().put(JSONObject().put("Label", "Company").put("Value", s.company)))
            )
        }
        return JSONObject().put("IsFound", found.isNotEmpty()).put("Amount", found.sumOf { it.amount })
            .put("Description", if (found.isEmpty()) "No surplus amount was found" else "Surplus amounts were found for your policies")
            .put("Rows", rows)
    }

    private fun reply(json: JSONObject) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(json.toString()).build()

    private fun unauthorized() = MockResponse.Builder().code(401).body("Unauthorized").build()
}
