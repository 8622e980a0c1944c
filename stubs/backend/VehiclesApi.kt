package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import utils.PrefKeys
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the backend's vehicle calls (My vehicles): the registration types of Saudi plates (GetVehicleRegistrationTypes),
 * the insured-vehicle records the add form looks a vehicle up in (by plate, sequence number, custom
 * card ID or chassis number), and each account's vehicles, which adding stores, the list pages and
 * deleting removes. BackendStandIn hands it the calls it does not answer itself.
 */
class VehiclesApi {

    /** A vehicle as the insurers' records hold it; [letters] are its plate letters in Latin, as on the plate. */
    class InsuredVehicle(
        val sequenceNumber: String, val customId: String, val chassisNumber: String,
        val plateNumber: String, val letters: List<String>, val saudiPlateTypeId: Int,
        val model: String, val insurer: String, val policyNumber: String, val expiry: String
    )

    /** The registration types (NajmNetPlateTypeID, English name); 10 is a motorcycle's. */
    val registrationTypes = mutableListOf(1 to "Private", 2 to "Public transport", 3 to "Private transport", 10 to "Motorcycle")

    /** The records a vehicle is looked up in. */
    val insuredVehicles = CopyOnWriteArrayList(listOf(
        InsuredVehicle("123456789", "111222333", "JTDBR32E720012345", "1234", listOf("A", "B", "J"), 1,
            "Camry 2021", "First Insurance", "POL-1001", "2027-06-30"),
        InsuredVehicle("987654321", "444555666", "KMHCT41D0DU123456", "5678", listOf("D", "R"), 1,
            "Accent 2019", "Second Insurance", "POL-1002", "2027-01-31"),
    ))

    /** Each account's vehicles (as the list shows them), by national ID. */
    val vehicles = ConcurrentHashMap<String, CopyOnWriteArrayList<JSONObject>>()

    private val nextVehicleId = AtomicInteger(1)

    fun dispatch(method: String, body: JSONObject, account: BackendStandIn.Account?): MockResponse? = when (method) {
        "GetVehicleRegistrationTypes" -> reply(JSONObject().put("GetVehicleRegistrationTypesResult",
            JSONObject().put("IsError", 0).put("Data", JSONArray(registrationTypes.map { (id, name) ->
                JSONObject().put("SaudiPlateTypeID", id).put("NajmNetPlateTypeID", id).put("SaudiPlateTypeEnglishName", name)
                    .put("SaudiPlateTypeArabicName", name).put("Status", 1)
            }).toString()).toString()))
        "GetInsurancePolicyData" -> reply(JSONObject().put("GetInsuranceDetailsFromNajmNetResult", lookUp(body)))
        "SaveVehicleDetails" -> if (account == null) unauthorized()
            else reply(JSONObject().put("SaveVehicleDetailsResult", save(account, body)))
        "GetVehicle" -> if (account == null) unauthorized() else {
            val all = vehicles[account.nationalId].orEmpty()
            val size = body.optInt("PageSize", 10).coerceAtLeast(1)
            val page = all.drop((body.optInt("PageNumber", 1) - 1).coerceAtLeast(0) * size).take(size)
            reply(JSONObject().put("GetVehicleListResult",
                JSONObject().put("IsError", 0).put("Entity", JSONArray(page)).put("TotalRecords", all.size)))
        }
        "DeleteVehicle" -> if (account == null) unauthorized() else {
            val removed = vehicles[account.nationalId]?.removeIf { it.getInt("Vehicleid") == body.optInt("VehicleId") } == true
            reply(JSONObject().put("DeleteVehicleResult", status(removed, "This vehicle is not on your account")
                .put("Entity", removed).put("Message", if (removed) "The vehicle was deleted" else "")))
        }
        "AddPlateNumberToPolicyExpiration" -> if (account == null) unauthorized() else {
            val vehicle = vehicles[account.nationalId].orEmpty().firstOrNull { it.getInt("Vehicleid") == body.optInt("VehicleId") }
            vehicle?.put("IsPolicyNotificationActive", body.optBoolean("IsNotificationOn"))
            reply(JSONObject().put("AddPlateNumberToPolicyExpirationResult", status(vehicle != null, "This vehicle is not on your account")
                .put("Data", "").put("GenericData", "").put("NCDEligibilityDiscount", "")))
        }
        else -> null
    }

    /** The record the form asked for by InsuranceCheckByTypeId: 2 plate, 3 sequence number, 5 custom card ID, 6 chassis number. */
    private fun lookUp(body: JSONObject): JSONObject {
        val (found, notFound) = when (body.optInt("InsuranceCheckByTypeId")) {
            2 -> insuredVehicles.firstOrNull {
                plateWithIndexes(it) == body.optString("PlateNumber") && it.saudiPlateTypeId == body.optInt("SaudiPlateTypeId")
            } to "No insured vehicle has this plate number and registration type"
            3 -> insuredVehicles.firstOrNull { it.sequenceNumber == body.optString("Seqnumber") } to
                "No insured vehicle has this sequence number"
            5 -> insuredVehicles.firstOrNull { it.customId == body.optString("CustomID") } to "No insured vehicle has this custom card ID"
            6 -> insuredVehicles.firstOrNull { it.chassisNumber.equals(body.optString("ChassisNumber"), true) } to
                "No insured vehicle has this chassis number"
            else -> null to "Unknown lookup"
        }
        if (found == null) return status(false, notFound).put("GenericData", JSONArray())
        return status(true, "").put("GenericData", JSONArray().put(JSONObject()
            .put("PolicyID", found.policyNumber.filter { it.isDigit() }).put("PolicyNumber", found.policyNumber)
            .put("CreationDate", "2026-07-01").put("ExpireGreDate", found.expiry).put("CoverageType", "Third party")
            .put("Model", found.model).put("CustomID", found.customId).put("InsuranceCompanyName", found.insurer)
            .put("ChassisNo", found.chassisNumber).put("SequenceNumber", found.sequenceNumber).put("PlateNumber", found.plateNumber)
            .put("FirstPlateLetter", found.letters.getOrElse(0) { "" }).put("SecondPlateLetter", found.letters.getOrElse(1) { "" })
            .put("ThirdPlateLetter", found.letters.getOrElse(2) { "" })))
    }

    /** The plate as the form sends it: the digits, then each letter's 1-based place in the plate-letter table. */
    private fun plateWithIndexes(vehicle: InsuredVehicle) =
        (listOf(vehicle.plateNumber) + vehicle.letters.map { (PrefKeys.arrEn.indexOf(it) + 1).toString() }).joinToString("-")

    /** Stores the looked-up vehicle on the account; a plate already on it is refused. */
    private fun save(account: BackendStandIn.Account, body: JSONObject): JSONObject {
        val mine = vehicles.getOrPut(account.nationalId) { CopyOnWriteArrayList() }
        val plate = body.optString("PlateNumber")
        if (plate.isEmpty() || mine.any { it.getString("PlateNo") == plate }) {
            val message = if (plate.isEmpty()) "The vehicle has no plate number" else "This vehicle is already on your account"
            return status(false, message).put("Entity", JSONObject().put("IsDuplicate", plate.isNotEmpty()).put("SaveSuccess", false))
        }
        mine += JSONObject().put("Vehicleid", nextVehicleId.getAndIncrement()).put("PlateNo", plate)
            .put("InsuranceCompanyName", body.optString("InsuranceCompanyName")).put("PolicyNumber", body.optString("PolicyNumber"))
            .put("PolicyID", body.optString("PolicyID")).put("ExpireDate", body.optString("ExpireDate"))
            .put("Model", body.optString("Model")).put("PlateTypeId", body.optString("PlateTypeId"))
            .put("SaudiPlateTypeId", body.optString("SaudiPlateTypeId")).put("DriverGenderID", body.optString("DriverGenderID"))
            .put("SequenceNumber", body.optString("SequenceNumber")).put("IsActive", true).put("AllowEdit", true)
            .put("IsPolicyNotificationActive", false).put("NotificationOnVehiclesMappingId", "0")
        return status(true, "").put("Message", "The vehicle was added to your account")
            .put("Entity", JSONObject().put("IsDuplicate", false).put("SaveSuccess", true))
    }

    private fun status(ok: Boolean, error: String) = JSONObject().put("IsError", if (ok) 0 else 1)
        .put("Message", if (ok) "" else error).put("ErrorDescription", if (ok) "" else error)

    private fun reply(json: JSONObject) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(json.toString()).build()

    private fun unauthorized() = MockResponse.Builder().code(401).body("Unauthorized").build()
}
