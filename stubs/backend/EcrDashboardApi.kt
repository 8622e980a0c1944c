package backend

import mockwebserver3.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDate
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the backend's ECR dashboard calls, which are not available here: the insurance surplus (its statuses
 * and the surplus amounts of the policies it holds) and the signed-in user's insurance policies, expired or about to
 * expire by their dates against today, the vehicles they cover (each with its policies, or one found by GetVehicleInfo; removed
 * ones lose their policies), their damage assessments,
 * their accidents with their photos, and the cases offered for repair (NRN) with the user's choice. BackendStandIn creates it and asks it before answering 404.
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

    /**
     * An insurance policy of the owner's vehicle, valid until [expiryDate]. The vehicle list shows each vehicle (by
     * chassis number) once, with its latest policy; coverage type 1 is third-party only.
     */
    class Policy(
        val ownerId: String, val policyNumber: String, val company: String, val vehicleName: String,
        val plateNumber: String, val chassisNumber: String, val expiryDate: LocalDate,
        val manufacturer: String = "", val year: String = "", val sequenceNumber: String = "",
        val policyType: String = "Comprehensive", val coverageTypeId: Int = 2, val ownerName: String = "",
    )

    val policies = CopyOnWriteArrayList<Policy>()

    /** A policy expires soon when it ends within this many days from today. */
    val expiryWindowDays = 30L

    /** The owner's policies whose date has passed ([expired]) or falls within [expiryWindowDays] from today. */
    fun expiryList(ownerId: String, expired: Boolean, today: LocalDate = LocalDate.now()) = policies.filter {
        it.ownerId == ownerId && if (expired) it.expiryDate.isBefore(today)
        else !it.expiryDate.isBefore(today) && !it.expiryDate.isAfter(today.plusDays(expiryWindowDays))
    }

    /** A damage assessment of the owner's accident case; [pending] ones are still being assessed. */
    class DamageAssessment(
        val ownerId: String, val caseNumber: String, val daCaseNumber: String, val plateNo: String, val company: String,
        val ownerName: String, val policyNo: String, val policyType: String, val liabilityPercentage: Int, val cost: Double,
        val pending: Boolean = false, val inDateRange: Boolean = true,
    )

    val assessments = CopyOnWriteArrayList<DamageAssessment>()

    /** An accident case of the owner's, where it happened and the owner's share of the liability. */
    class Accident(
        val ownerId: String, val caseNumber: String, val plateNo: String, val liabilityPercentage: Int,
        val latitude: Double, val longitude: Double,
        val company: String = "", val ownerName: String = "", val policyNo: String = "", val policyType: String = "",
        val transferStatus: String = "", val inDateRange: Boolean = true,
    )

    val accidents = CopyOnWriteArrayList<Accident>()

    /** A photo of an accident case: which party and photo type it shows, and its picture (base64). */
    class AccidentPhoto(
        val caseNumber: String, val transactionId: Int, val photoPath: String, val imageTypeId: Int, val partyNo: Int, val base64: String,
    )

    val accidentPhotos = CopyOnWriteArrayList<AccidentPhoto>()

    /**
     * A case of the owner's offered for repair (NRN): the menu offers the first one not yet answered; the user's choice
     * ([selection], the option's type id) is kept.
     */
    class NrnCase(val ownerId: String, val infoId: Int, val caseNumber: String, val repairUrl: String, var selection: Int? = null)

    val nrnCases = CopyOnWriteArrayList<NrnCase>()

    /** The photo types (id and name) an accident's photos are sorted by. */
    val photoTypes = CopyOnWriteArrayList(listOf(1 to "The vehicle's front", 2 to "The damage"))

    /** The photos of the owner's accident [caseNumber]: none for a case that is not theirs. */
    fun photosOf(ownerId: String, caseNumber: String) =
        if (accidents.none { it.ownerId == ownerId && it.caseNumber == caseNumber }) emptyList()
        else accidentPhotos.filter { it.caseNumber == caseNumber }

    /** The answer to [method] for the user [nationalId] signed in with (null: no session), or null when it is not ours. */
    fun dispatch(method: String, body: JSONObject, nationalId: String?): MockResponse? = when (method) {
        "GetSurplusTypes" -> reply(JSONObject().put("GetSurplusTypesResult", JSONObject().put("Code", 0).put("Items", JSONArray().apply {
            surplusStatuses.forEach {
                put(JSONObject().put("Id", it.id).put("EnglishName", it.englishName).put("ArabicName", it.arabicName).put("Text", it.englishName))
            }
        })))
        "GetSurplusDetails" -> reply(JSONObject().put("GetSurplusDetailsResult", JSONObject().put("Code", 0).put("Data", surplusDetails(body))))
        // Status 0 offers the owner's first unanswered NRN case; 1 (none) lets the menu go on to the policy-expiry check.
        "GetVehicleDetails" -> nrnCases.firstOrNull { it.ownerId == nationalId && it.selection == null }.let { case ->
            reply(JSONObject().put("GetVehicleDetailsResult", if (case == null) JSONObject().put("Status", 1) else JSONObject().put("Status", 0)
                .put("Entity", JSONObject().put("NRNCaseInfoId", case.infoId).put("NRNCaseNumber", case.caseNumber)
                    .put("RepairServiceUrl", case.repairUrl).put("IsNRNCaseRejected", false))))
        }
        "GetCaseDetails" -> reply(JSONObject().put("GetCaseDetailsResult", JSONObject()
            .put("Status", if (nrnCases.any { it.infoId == body.optInt("NRNCaseInfoId") && it.ownerId == nationalId }) 0 else 1)))
        "SubmitNrnCaseSelection" -> nrnCases.firstOrNull { it.infoId == body.optInt("NRNCaseInfoId") && it.ownerId == nationalId }.let { case ->
            case?.selection = body.optInt("TypeId")
            reply(JSONObject().put("SubmitNrnCaseSelectionResult", JSONObject().put("Status", if (case == null) 1 else 0)))
        }
        "GetDashboardData" -> nationalId?.let {
            reply(JSONObject().put("GetDashboardDataResult", JSONObject().put("Status", 0).put("Entity", JSONObject()
                .put("VehicleCount", vehiclesOf(it).size).put("AccidentCount", accidents.count { a -> a.ownerId == it })
                .put("AssessmentCount", assessments.count { a -> a.ownerId == it }))))
        } ?: unauthorized()
        "GetMasterData" -> nationalId?.let {
            reply(JSONObject().put("GetMasterDataResult", JSONObject().put("Status", 0).put("Entity", JSONObject().put(
                "PolicyExpiryInfo", JSONObject().put("ExpiredCount", expiryList(it, true).size).put("ToBeExpireCount", expiryList(it, false).size)
            ))))
        } ?: unauthorized()
        "GetPolicyExpiryList" -> nationalId?.let { reply(JSONObject().put("GetPolicyExpiryListResult", policyPage(it, body))) } ?: unauthorized()
        "GetCaseListForECR" -> nationalId?.let { reply(JSONObject().put("GetDACasesResult", assessmentPage(it, body))) } ?: unauthorized()
        "GetDACaseDetails" -> nationalId?.let { reply(JSONObject().put("GetDACaseDetailsResult", assessmentDetails(it, body))) } ?: unauthorized()
        "GetPolicyVehicleData" -> nationalId?.let {
            val all = vehiclesOf(it)
            val size = body.optInt("PageSize", 10).coerceAtLeast(1)
            val page = all.drop((body.optInt("PageNumber", 1) - 1).coerceAtLeast(0) * size).take(size)
            reply(JSONObject().put("GetPolicyVehicleDataResult", JSONObject().put("IsError", 0).put("Message", "")
                .put("ErrorDescription", "").put("Vehicles", JSONArray(page.map { p -> vehicleJson(p) }))))
        } ?: unauthorized()
        // The owner's vehicles sent (each by its chassis number with its plate number) lose their policies, so leave the list.
        "RemoveVehicles" -> nationalId?.let { owner ->
            val chassisNumbers = body.optJSONArray("ChassisNumbers") ?: JSONArray()
            val plates = body.optJSONArray("PlateNumbers") ?: JSONArray()
            val sent = (0 until chassisNumbers.length()).map { chassisNumbers.optString(it) to plates.optString(it) }
            val chassis = vehiclesOf(owner).filter { (it.chassisNumber to it.plateNumber) in sent }.map { it.chassisNumber }
            policies.removeIf { it.ownerId == owner && it.chassisNumber in chassis }
            reply(JSONObject().put("RemoveVehiclesResult", JSONObject().put("IsError", if (chassis.isEmpty()) 1 else 0)
                .put("ErrorDescription", if (chassis.isEmpty()) "No such vehicle" else "")))
        } ?: unauthorized()
        // Without a session (a one-party report by a user not signed in) the list is empty.
        "GetVehicles" -> (nationalId?.let { vehiclesOf(it) } ?: emptyList()).let { vehicles ->
            reply(JSONObject().put("GetEserviceVehicleListResult", JSONObject().put("IsError", 0).put("Message", "")
                .put("ErrorDescription", "").put("TotalRecords", vehicles.size)
                .put("Vehicles", JSONArray(vehicles.map { p -> vehicleJson(p) }))))
        }
        // A vehicle of the owner's, found by its chassis, plate or sequence number, with its latest policy.
        "GetVehicleInfo" -> nationalId?.let { owner ->
            val vehicle = vehiclesOf(owner).firstOrNull { p -> listOf("ChassisNumber" to p.chassisNumber, "PlateNumber" to p.plateNumber,
                "SequenceNumber" to p.sequenceNumber).any { (key, value) -> value.isNotEmpty() && body.optString(key) == value } }
            reply(JSONObject().put("GetVehicleInfoResult", if (vehicle == null) JSONObject().put("Status", 1).put("Message", "No such vehicle")
                else JSONObject().put("Status", 0).put("Entity", vehicleJson(vehicle))))
        } ?: unauthorized()
        "GetVehiclePolicy" -> nationalId?.let { reply(JSONObject().put("GetVehiclePolicyResult", vehiclePolicies(it, body))) } ?: unauthorized()
        "GetAccidentList" -> nationalId?.let { reply(JSONObject().put("GetAccidentListResult", accidentPage(it, body))) } ?: unauthorized()
        "GetAccidentHistory" -> nationalId?.let { reply(JSONObject().put("GetAccidentDetailsResult", accidentSummary(it, body))) } ?: unauthorized()
        "GetAccidentImagesByCulture" -> reply(JSONObject().put("GetImageTypeResult", JSONObject().put("IsError", 0).put("ImageTypeList", JSONArray(
            photoTypes.map { (id, name) ->
                JSONObject().put("ImageTypeID", id).put("ImageTypeEnglishName", name).put("ImageTypeArabicName", name)
                    .put("ImageTypeHindiName", name).put("ImageTypeUrduName", name).put("MaxNumber", 1).put("MinNumber", 0).put("ParentId", 0)
            }
        ))))
        "GetAccidentImages" -> nationalId?.let {
            val photos = photosOf(it, body.optString("CaseNumber"))
            reply(JSONObject().put("GetAccidentImagesResult", JSONObject().put("ReturnStatus", 0).put("Message", "")
                .put("PartyCount", photos.maxOfOrNull { p -> p.partyNo } ?: 1).put("AccidentImageList", JSONArray(photos.map { p ->
                    JSONObject().put("TransactionId", p.transactionId).put("PhotoPath", p.photoPath).put("ImageTypeID", p.imageTypeId).put("PartyNo", p.partyNo)
                }))))
        } ?: unauthorized()
        // One photo's picture, by its transaction and path, for the owner of its case.
        "GetAccidentImage" -> nationalId?.let {
            val photo = accidentPhotos.firstOrNull { p ->
                p.transactionId == body.optInt("TransactionId") && p.photoPath == body.optString("PhotoPath") &&
                    accidents.any { a -> a.ownerId == it && a.caseNumber == p.caseNumber }
            }
            reply(JSONObject().put("GetAccidentImageResult", if (photo == null) JSONObject().put("ReturnStatus", 1).put("Message", "No such photo")
            else JSONObject().put("ReturnStatus", 0).put("Message", "").put("ImageDetails", JSONObject().put("Base64Image", photo.base64))))
        } ?: unauthorized()
        else -> null
    }

    /** The owner's vehicles, each (by chassis number) with its latest policy. */
    fun vehiclesOf(ownerId: String) = policies.filter { it.ownerId == ownerId }.groupBy { it.chassisNumber }
        .map { (_, own) -> own.maxByOrNull { it.expiryDate }!! }

    /** A vehicle with one of its policies, as the vehicle and policy lists show it. */
    private fun vehicleJson(p: Policy, today: LocalDate = LocalDate.now()) = JSONObject().put("PlateNo", p.plateNumber)
        .put("NationalId", p.ownerId).put("PolicyId", policies.indexOf(p) + 1).put("PolicyNumber", p.policyNumber)
        .put("PolicyType", p.policyType).put("CoverageTypeId", p.coverageTypeId).put("OwnerName", p.ownerName)
        .put("OwnerId", p.ownerId).put("ICName", p.company).put("IsActive", !p.expiryDate.isBefore(today))
        .put("Manufacturer", p.manufacturer).put("Model", p.vehicleName).put("Year", p.year)
        .put("EffectiveDate", p.expiryDate.minusYears(1).plusDays(1).toString()).put("ExpiryDate", p.expiryDate.toString())
        .put("SequenceNumber", p.sequenceNumber).put("CustomID", "").put("CHASSISNUMBER", p.chassisNumber)
        .put("ChassisNumber", p.chassisNumber).put("IsPolicyNotificationActive", false)

    /**
     * A page (pageNumber from 1, pageSize) of the owner's policies of the vehicle with the chassis number (ChessisNumber)
     * sent, or else its plate (PlatNumber) or sequence number, latest first; none found is no error, just no records.
     */
    private fun vehiclePolicies(ownerId: String, body: JSONObject): JSONObject {
        val chassis = body.optString("ChessisNumber")
        val plate = body.optString("PlatNumber")
        val sequence = body.optString("SequenceNumber")
        val all = policies.filter {
            it.ownerId == ownerId && when {
                chassis.isNotEmpty() -> it.chassisNumber == chassis
                plate.isNotEmpty() -> it.plateNumber == plate
                else -> sequence.isNotEmpty() && it.sequenceNumber == sequence
            }
        }.sortedByDescending { it.expiryDate }
        val size = body.optInt("pageSize", 10).coerceAtLeast(1)
        val page = all.drop((body.optInt("pageNumber", 1) - 1).coerceAtLeast(0) * size).take(size)
        return JSONObject().put("IsError", 0).put("Message", "").put("ErrorDescription", "").put("TotalRecords", all.size)
            .put("Entity", JSONArray(page.map { vehicleJson(it) }))
    }

    /** A page (PageNumber from 1, PageSize) of the owner's accidents; IsError 1 with TotalRecords 0 when they have none. */
    private fun accidentPage(ownerId: String, body: JSONObject): JSONObject {
        val all = accidents.filter { it.ownerId == ownerId }
        val size = body.optInt("PageSize", 10).coerceAtLeast(1)
        val page = all.drop((body.optInt("PageNumber", 1) - 1).coerceAtLeast(0) * size).take(size)
        val entity = JSONArray()
        page.forEach { a ->
            entity.put(
                JSONObject().put("CaseNumber", a.caseNumber).put("CaseInfoID", all.indexOf(a) + 1).put("PlateNo", a.plateNo)
                    .put("LiabilityPercentage", a.liabilityPercentage).put("Liability", "${a.liabilityPercentage}%")
                    .put("AccidentLatitude", a.latitude.toString()).put("AccidentLongitude", a.longitude.toString())
            )
        }
        return JSONObject().put("IsError", if (all.isEmpty()) 1 else 0).put("ErrorDescription", if (all.isEmpty()) "No records" else "")
            .put("TotalRecords", all.size.toString()).put("Entity", entity)
    }

    /** The summary of the owner's accident whose (encrypted) CaseinfoId the list gave (its place among theirs, from 1). */
    private fun accidentSummary(ownerId: String, body: JSONObject): JSONObject {
        val id = utils.AppUtils.getDecryptedString(body.optString("CaseinfoId")).toIntOrNull() ?: 0
        val a = accidents.filter { it.ownerId == ownerId }.getOrNull(id - 1)
            ?: return JSONObject().put("IsError", 1).put("ErrorDescription", "No such accident").put("IsErrorAccidentDetailTimelineEntity", 1)
                .put("AccidentDetailTimelineEntity", JSONArray())
        val detail = JSONObject().put("CaseNumber", a.caseNumber).put("PlateNo", a.plateNo).put("ICName", a.company)
            .put("OwnerName", a.ownerName).put("PolicyNo", a.policyNo).put("PolicyType", a.policyType)
            .put("LiabilityPercentage", a.liabilityPercentage).put("isDaterange", a.inDateRange).put("IsInDateRange", a.inDateRange)
        return JSONObject().put("IsError", 0).put("ErrorDescription", "").put("Message", "")
            .put("IsErrorAccidentDetailTimelineEntity", 0).put("AccidentDetailTimelineEntity", JSONArray())
            .put("Entity", JSONObject().put("CaseNumber", a.caseNumber).put("TransferStatus", a.transferStatus)
                .put("AccidentDetail", detail).put("CaseHistory", JSONArray()))
    }

    private fun assessmentJson(a: DamageAssessment, total: Int) = JSONObject().put("CaseNumber", a.caseNumber).put("DACaseNumber", a.daCaseNumber)
        .put("PlateNo", a.plateNo).put("ICName", a.company).put("ClaimICName", a.company).put("OwnerName", a.ownerName)
        .put("PolicyNo", a.policyNo).put("PolicyType", a.policyType).put("LiabilityPercentage", a.liabilityPercentage)
        .put("Liability", "${a.liabilityPercentage}%").put("AssessmentCost", a.cost).put("IsDAPending", a.pending)
        .put("IsInDateRange", a.inDateRange).put("isDaterange", a.inDateRange).put("TotalRecords", total).put("CaseParties", JSONArray())

    /** A page (pageNumber from 1, pageSize) of the owner's damage assessments; IsError 1 when they have none. */
    private fun assessmentPage(ownerId: String, body: JSONObject): JSONObject {
        val all = assessments.filter { it.ownerId == ownerId }
        val size = body.optInt("pageSize", 10).coerceAtLeast(1)
        val page = all.drop((body.optInt("pageNumber", 1) - 1).coerceAtLeast(0) * size).take(size)
        return JSONObject().put("IsError", if (all.isEmpty()) 1 else 0).put("ErrorDescription", if (all.isEmpty()) "No records" else "")
            .put("Message", "").put("TotalRecords", all.size).put("Entity", JSONArray())
            .put("CaseList", JSONArray().apply { page.forEach { put(assessmentJson(it, all.size)) } })
    }

    /** The owner's damage assessment of the case whose (encrypted) number was sent; another's case is an error. */
    private fun assessmentDetails(ownerId: String, body: JSONObject): JSONObject {
        val number = utils.AppUtils.getDecryptedString(body.optString("CaseNumber"))
        val a = assessments.firstOrNull { it.ownerId == ownerId && it.caseNumber == number }
            ?: return JSONObject().put("IsError", 1).put("ErrorDescription", "No such case").put("Message", "")
        return JSONObject().put("IsError", 0).put("ErrorDescription", "").put("Message", "").put("Entity", assessmentJson(a, 1))
    }

    /** A page (PageNumber from 1, PageSize) of the owner's expired or about-to-expire policies, soonest date first. */
    private fun policyPage(ownerId: String, body: JSONObject): JSONObject {
        val all = expiryList(ownerId, body.optBoolean("IsExpired")).sortedBy { it.expiryDate }
        val size = body.optInt("PageSize", 10).coerceAtLeast(1)
        val page = all.drop((body.optInt("PageNumber", 1) - 1).coerceAtLeast(0) * size).take(size)
        val items = JSONArray()
        page.forEach {
            items.put(
                JSONObject().put("PolicyNumber", it.policyNumber).put("InsuranceCompany", it.company).put("PlateNumber", it.plateNumber)
                    .put("VehicleName", it.vehicleName).put("ExpiryDate", it.expiryDate.toString())
            )
        }
        return JSONObject().put("Status", 0).put("TotalCount", all.size).put("Policies", items)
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
