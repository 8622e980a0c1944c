package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDate
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's Makshuf (vehicle history inquiry) calls, which are not available here:
 * the vehicles whose history it holds, by sequence number, each account's remaining inquiries (its
 * packages' credits) and the inquiries it made, and the configuration values the app stores. A search
 * of a held vehicle costs one inquiry and is kept as a request (its number, the date, a report the
 * stand-in makes as a PDF from the vehicle's history); an unknown number finds no data. The previous
 * inquiries list the account's requests; an accident's damaged parts are shown only to an account that
 * inquired about its vehicle. The packages offered are bought with a payment that the card payment
 * service ([payments]) holds as paid, which adds their inquiries. Signed-in users only.
 * BackendStandIn creates it and asks it before answering 404.
 */
class MakshufApi {

    /** An accident of a vehicle's history, with its damaged parts (name to part number). */
    class Accident(
        val caseInfoId: Int, val caseNumber: String, val casePartyId: Int, val cityName: String, val partyNo: Int, val year: String,
        val parts: List<Pair<String, String>> = emptyList()
    )

    /** An inquiry made: its request number, who made it, the vehicle and the day. */
    class Request(val number: String, val nationalId: String, val sequenceNumber: String, val date: LocalDate)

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

    /** A package bought: its inquiries (all and left), the payment's transaction, the day and how long it lasts. */
    class Purchase(
        val id: Int, val nationalId: String, val packageName: String, val inquiries: Int, var left: Int,
        val transactionId: String, val date: LocalDate, val validDays: Long = VALID_DAYS
    )

    /** The packages bought, in order; the purchase history lists the account's own. */
    val purchases = CopyOnWriteArrayList<Purchase>()

    /** The inquiries made, as requests, in order. */
    val requests = CopyOnWriteArrayList<Request>()

    /** The configuration values GetConfigurations lists (Name to ConfigValue). */
    val configurations = ConcurrentHashMap(mapOf("Vat Percentage" to "15", "ApplicationID" to "MAKSHUF-APP", "ApplicationType" to "makshuf"))

    /** A package offered: its names, price, inquiries and the days it lasts. */
    class Package(val id: Int, val englishName: String, val arabicName: String, val amount: Int, val inquiries: Int, val validDays: Int)

    /** The packages GetAllPackageDetails offers. */
    val packages = CopyOnWriteArrayList<Package>()

    /** The card payment service the packages are paid through. */
    val payments = MakshufPaymentStandIn { configurations["ApplicationID"] }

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
        "GetAllVehicleSeqSearchHistory" -> if (account == null) unauthorized() else {
            val mine = requests.filter { it.nationalId == account.nationalId }.reversed()
            if (mine.isEmpty()) reply("MakshufGetAllVehicleSeqSearchHistoryResult", JSONObject().put("VehicleSequenceHistory", JSONObject.NULL), 0, "No previous inquiries")
            else reply("MakshufGetAllVehicleSeqSearchHistoryResult", JSONObject().put("VehicleSequenceHistory", JSONArray().also { list ->
                mine.forEach {
                    list.put(JSONObject().put("RequestNumber", it.number).put("VehicleSequenceNumber", it.sequenceNumber)
                        .put("InquiryDate", it.date.toString()).put("ExpiryDate", it.date.plusDays(VALID_DAYS).toString())
                        .put("ExpiryIn", "$VALID_DAYS days").put("IsNoDataFound", false).put("IsActive", true)
                        .put("RegistrationID", account.registrationId).put("Response", JSONObject.NULL))
                }
            }))
        }
        "GetVehicleInfoByReqNumber" -> if (account == null) unauthorized() else {
            val vehicle = request(body, account)?.let { vehicles[it.sequenceNumber] }
            if (vehicle == null) reply("MakshufGetVehicleInfoByReqNumberResult", null, 0, "Data not found")
            else reply("MakshufGetVehicleInfoByReqNumberResult", info(vehicle).put("StrSeatNum", vehicle.seats.toString()))
        }
        "GetVehicleSeqSearchPdf" -> if (account == null) unauthorized() else {
            val request = request(body, account)
            val vehicle = request?.let { vehicles[it.sequenceNumber] }
            if (vehicle == null) reply("MakshufVehicleSeqSearchPdfResult", null, 0, "Data not found")
            else reply("MakshufVehicleSeqSearchPdfResult", JSONObject().put("PDFDoc", Base64.getEncoder().encodeToString(report(request, vehicle))))
        }
        "GetDamagePartDetailOfAccident" -> if (account == null) unauthorized() else {
            val searched = inquiries[account.nationalId].orEmpty()
            val accident = vehicles.values.filter { it.sequenceNumber in searched }.flatMap { it.accidents }.find {
                it.caseInfoId.toString() == body.optString("CaseInfoID") && it.casePartyId.toString() == body.optString("CasePartyID")
            }
            if (accident == null || accident.parts.isEmpty()) reply("MakshufGetDamagePartDetailOfAccidentResult", null, 0, "Data not found")
            else reply("MakshufGetDamagePartDetailOfAccidentResult", JSONObject().put("AccidentImg", "").put("PartDetails", JSONArray().also { list ->
                accident.parts.forEach { (name, number) -> list.put(JSONObject().put("PartName", name).put("PartNumber", number)) }
            }))
        }
        "GetAllPackageDetails" -> if (account == null) unauthorized() else reply("MakshufAllPackageDetailsResult", JSONObject().put("PackageDetails", JSONArray().also { list ->
            packages.forEach {
                list.put(JSONObject().put("ID", it.id).put("EnglishName", it.englishName).put("ArabicName", it.arabicName)
                    .put("HindiName", it.englishName).put("UrduName", it.englishName).put("Amount", it.amount)
                    .put("NoOfVehicles", it.inquiries).put("ValidityInDays", it.validDays).put("Notes", ""))
            }
        }))
        "AddNewUserPackageDetails" -> if (account == null) unauthorized() else buy(body, account.nationalId)
        "GetPackageDetailHistory" -> if (account == null) unauthorized() else {
            val mine = purchases.filter { it.nationalId == account.nationalId }.reversed()
            if (mine.isEmpty()) reply("MakshufGetPackageDetailHistoryResult", null, 0, "No purchases")
            else reply("MakshufGetPackageDetailHistoryResult", JSONObject().put("PackageHistoryDetails", JSONArray().also { list ->
                mine.forEach {
                    val expiry = it.date.plusDays(it.validDays)
                    list.put(JSONObject().put("UserPackageID", it.id).put("PackageType", it.packageName).put("ConInquiry", it.inquiries)
                        .put("RemainInquiry", it.left).put("PurchaseDate", it.date.toString()).put("ExpiryDate", expiry.toString())
                        .put("IsActive", !expiry.isBefore(LocalDate.now())).put("Status", if (expiry.isBefore(LocalDate.now())) "Expired" else "Active")
                        .put("TransactionId", it.transactionId))
                }
            }))
        }
        "GetPurchaseInvoicePdf" -> if (account == null) unauthorized() else {
            val purchase = purchases.find { it.id.toString() == body.optString("PackageDetailId") && it.nationalId == account.nationalId }
            if (purchase == null) reply("MakshufPurchaseInvoicePdfResult", JSONObject().put("PDFDoc", ""), 1, "Data not found")
            else reply("MakshufPurchaseInvoicePdfResult", JSONObject().put("PDFDoc", Base64.getEncoder().encodeToString(pdf(listOf(
                "Invoice ${purchase.transactionId} (${purchase.date})", "Package: ${purchase.packageName}, ${purchase.inquiries} inquiries"))))
                , 0, "", "Invoice ${purchase.transactionId}")
        }
        else -> null
    }

    /**
     * A package bought with a payment the payment service holds as paid (its transaction, once): its
     * inquiries are added to the account's and the purchase is kept; any other is refused.
     */
    private fun buy(body: JSONObject, nationalId: String): MockResponse {
        val payment = payments.payments.find { it.trackingNumber == body.optString("TransactionId") }
        val pack = packages.find { it.id.toString() == body.optString("PackageId") }
        if (payment == null || !payment.paid || payment.used || pack == null || payment.trackId != pack.id.toString())
            return reply("MakshufAddNewUserPackageDetailsResult", 0, 1, "The payment was not completed")
        payment.used = true
        val purchase = Purchase(purchases.size + 1, nationalId, pack.englishName, pack.inquiries, pack.inquiries,
            payment.trackingNumber, LocalDate.now(), pack.validDays.toLong())
        purchases += purchase
        remaining.merge(nationalId, pack.inquiries, Int::plus)
        return reply("MakshufAddNewUserPackageDetailsResult", purchase.id)
    }

    /** The account's own request that [body] names (RequestNumber). */
    private fun request(body: JSONObject, account: BackendStandIn.Account) =
        requests.find { it.number == body.optString("RequestNumber") && it.nationalId == account.nationalId }

    /** The inquiry's report: a one-page PDF listing the vehicle and its accidents. */
    fun report(request: Request, vehicle: Vehicle): ByteArray = pdf(listOf("Vehicle history report ${request.number} (${request.date})",
            "Sequence number ${vehicle.sequenceNumber}: ${vehicle.make} ${vehicle.model} ${vehicle.year}",
            "Previous owners: ${vehicle.previousOwners}, accidents: ${vehicle.accidents.size}") +
            vehicle.accidents.map { "Accident ${it.caseNumber} in ${it.cityName}, ${it.year}" })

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
                requests += Request("MK-${requests.size + 1001}", nationalId, number, LocalDate.now())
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

    private fun reply(result: String, entity: Any?, isError: Int = 0, error: String = "", message: String = error) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json")
        .body(JSONObject().put(result, JSONObject().put("Entity", entity ?: JSONObject.NULL).put("IsError", isError)
            .put("ErrorDescription", error).put("Message", message)).toString()).build()

    private fun unauthorized() = MockResponse.Builder().code(401).body("Unauthorized").build()

    companion object {
        /** How many days an inquiry's report stays valid. */
        private const val VALID_DAYS = 30L

        /** A one-page PDF showing [lines] (the print forms, the claim letters and reports use it too). */
        fun pdf(lines: List<String>): ByteArray {
            val text = lines.mapIndexed { i, line -> "BT /F1 11 Tf 50 ${780 - 16 * i} Td (${line.replace("(", "[").replace(")", "]")}) Tj ET" }.joinToString("\n")
            val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length ${text.length} >>\nstream\n$text\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
            val pdf = StringBuilder("%PDF-1.4\n")
            val offsets = objects.mapIndexed { i, body -> pdf.length.also { pdf.append("${i + 1} 0 obj\n$body\nendobj\n") } }
            val xref = pdf.length
            pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
            offsets.forEach { pdf.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", it)) }
            pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
            return pdf.toString().toByteArray(Charsets.ISO_8859_1)
        }
    }
}
