package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's calls a claim's form asks before it is filed (a claim on a case not reported through
 * the app: the liability percentages it offers and the insurers to claim from; the claim form's lists), which are not
 * available here. The insurers listed are those covering the insurance type asked for (all when none is asked); whether one takes claims in the receiving city is
 * ValidateInsuranceCompanyCR's answer ([ClaimsApi.insurerCities]). BackendStandIn creates it and asks it before the 404.
 */
class ClaimFilingApi {

    /** An insurer: its id, names, and the insurance types it covers (1 comprehensive, 2 third party). */
    class Insurer(val id: Int, val english: String, val arabic: String, val types: Set<Int> = setOf(1, 2))

    val insurers = CopyOnWriteArrayList(listOf(Insurer(5, "First Insurance", "التأمين الأول"), Insurer(6, "Second Insurance", "التأمين الثاني", setOf(2))))

    /** The liability percentages a claim's form offers (GetClaimDropDown). */
    val liabilityPercentages = CopyOnWriteArrayList(listOf("0%", "25%", "50%", "75%", "100%"))

    /** The claim form's other lists (GetClaimDropDown): plate types, registration types, claimants' legal statuses, report types, damage types. */
    val dropDownLists: JSONObject = JSONObject()
        .put("vehiclePlateTypes", JSONArray(listOf(5 to "Other", 1 to "Private").mapIndexed { i, (id, name) ->
            JSONObject().put("PlateID", id).put("PlateEnglishName", name).put("PlateArabicName", name).put("ListOrder", "${i + 1}") }))
        .put("vehicleRegistrationTypeMasters", JSONArray(listOf("Private", "Public transport").mapIndexed { i, name ->
            JSONObject().put("VehicleRegistrationTypeID", i + 1).put("VehicleRegistrationTypeName", name) }))
        .put("claimantLegalStatusMasters", JSONArray(listOf("Agent", "Heir").mapIndexed { i, name ->
            JSONObject().put("ClaimantLegalStatusID", i + 1).put("ClaimantLegalStatusEnglishName", name).put("ClaimantLegalStatusArabicName", name)
                .put("InsertedBy", 0).put("CreatedDate", "") }))
        .put("CRTypes", JSONArray(listOf("Traffic police report", "Civil defence report").mapIndexed { i, name ->
            JSONObject().put("CRTypeID", i + 1).put("CaseTypeID", 2).put("CRTypeEnglishName", name).put("CRTypeArabicName", name).put("IsActive", true) }))
        .put("CRDamageTypeMasters", JSONArray(listOf("Vehicle damage", "Injury", "Property damage").mapIndexed { i, name ->
            JSONObject().put("CRTypeDetailID", i + 1).put("CRTypeDetailEnglishName", name).put("CRTypeDetailArabicName", name).put("isSelect", false) }))

    fun dispatch(method: String, body: JSONObject, account: BackendStandIn.Account?): MockResponse? {
        if (method != "GetInsuranceCompanies" && method != "GetClaimDropDown") return null
        if (account == null) return MockResponse.Builder().code(401).body("Unauthorized").build()
        val reply = if (method == "GetClaimDropDown") JSONObject(dropDownLists.toString()).put("id", 1).put("LiabilityPercentage", JSONArray(liabilityPercentages))
        else {
            val type = body.optInt("InsuranceTypeId")
            val listed = insurers.filter { !body.has("InsuranceTypeId") || type in it.types }
            JSONObject().put("InsuranceCompaniesResponseResult", JSONObject().put("IsError", 0).put("ErrorDescription", "")
                .put("Entity", JSONArray().apply {
                    listed.forEach { put(JSONObject().put("InsuranceID", it.id).put("InsuranceEnglishName", it.english).put("InsuranceArabicName", it.arabic)) }
                }).put("TotalItem", listed.size))
        }
        return MockResponse.Builder().code(200).addHeader("Content-Type", "application/json").body(reply.toString()).build()
    }
}
