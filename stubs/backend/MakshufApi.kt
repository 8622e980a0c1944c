package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's Makshuf (vehicle history inquiry) calls, which are not available here:
 * the vehicles whose history it holds, by sequence number, each account's remaining inquiries (its
 * packages' credits) and the inquiries it made, and the configuration values the app stores. A search
 * of a held vehicle costs one inquiry and is kept; an unknown number finds no data. Signed-in users only.
 * BackendStandIn creates it and asks it before answering 404.
 */
class MakshufApi {

    class Accident(val caseInfoId: Int, val caseNumber: String, val casePartyId: Int, val cityName: String, val partyNo: Int, val year: String)

    class Vehicle(
        val sequenceNumber: String, val make: String, val model: String, val year: String, val seats: Int,
        val previousOwners: Int, val accidents: List<Accident> = emptyList()
    )

    /** The vehicles whose history the inquiries answer from, by sequence number. */
    val vehicles = ConcurrentHashMap<String, Vehicle>()

    /** Each account's remaining inquiries, by national ID (none until a package is bought). */
    val remaining = ConcurrentHashMap<String, Int>()

    /** Each account's inquiries: the sequence numbers it searched and got a vehicle for, in order. */
    val inquiries = ConcurrentHashMap<String, CopyOnWriteArrayList<String>>()

    /** The configuration values GetConfigurations lists (Name to ConfigValue). */
    val configurations = ConcurrentHashMap(mapOf("Vat Percentage" to "15"))

    /** The answer to [method] for the session's [account], or null when it is not ours. */
    fun dispatch(method: String, body: JSONObject, account: BackendStandIn.Account?): MockResponse? = when (method) {
        "GetConfigurations" -> if (account == null) unauthorized() else reply("MakshufConfigurationsResult", JSONObject().put("configurations",
            JSONArray().also { list -> configurations.forEach { (name, value) -> list.put(JSONObject().put("Name", name).put("ConfigValue", value)) } }))
        "GetUserRemainingRequestCount" -> if (account == null) unauthorized()
            else reply("MakShufGetUserRemainingreqCountResult", remaining[account.nationalId] ?: 0)
        "GetVehicleSeqHistoryBySeqNum" -> if (account == null) unauthorized() else {
            val number = body.optString("SequenceNumber")
            val searched = inquiries[account.nationalId]?.contains(number) == true
            reply("MakshufGetVehicleSeqHistoryBySeqNumResult", JSONObject().put("SequenceNumber", number).put("isFromHistory", searched)
                .put("VehicleInfo", if (searched) vehicles[number]?.let { info(it).put("SeatNumber", it.seats) } else null))
        }
        "GetVehicleInfoBySeqNumber" -> if (account == null) unauthorized() else vehicleInfo(body.optString("SequenceNumber"), account.nationalId)
        else -> null
    }

    /** A held vehicle costs one of the account's inquiries and is kept among them; an unknown one finds no data. */
    private fun vehicleInfo(number: String, nationalId: String): MockResponse {
        val vehicle = vehicles[number]
        val left = remaining[nationalId] ?: 0
        return when {
            left <= 0 -> reply("MakshufGetVehicleInfoBySeqNumberResult", null, 1, "No inquiries remain")
            vehicle == null -> reply("MakshufGetVehicleInfoBySeqNumberResult", null, 0, "Data not found")
            else -> {
                remaining[nationalId] = left - 1
                inquiries.getOrPut(nationalId) { CopyOnWriteArrayList() } += number
                reply("MakshufGetVehicleInfoBySeqNumberResult", info(vehicle).put("StrSeatNum", vehicle.seats.toString()))
            }
        }
    }

    private fun info(vehicle: Vehicle) = JSONObject().put("SequenceNumber", vehicle.sequenceNumber.toInt()).put("Make", vehicle.make)
        .put("Model", vehicle.model).put("Year", vehicle.year).put("PreviousOwners", vehicle.previousOwners.toString())
        .put("NumberOfAccident", vehicle.accidents.size.toString()).put("CustID", JSONObject.NULL)
        .put("AccidentHistory", JSONArray().also { list ->
            vehicle.accidents.forEach {
                list.put(JSONObject().put("CaseInfoID", it.caseInfoId).put("CaseNumber", it.caseNumber).put("CasepartyID", it.casePartyId)
                    .put("CityName", it.cityName).put("PartyNo", it.partyNo).put("strAccidentYear", it.year))
            }
        })

    private fun reply(result: String, entity: Any?, isError: Int = 0, error: String = "") = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json")
        .body(JSONObject().put(result, JSONObject().put("Entity", entity ?: JSONObject.NULL).put("IsError", isError)
            .put("ErrorDescription", error).put("Message", error)).toString()).build()

    private fun unauthorized() = MockResponse.Builder().code(401).body("Unauthorized").build()
}
