package sa

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dradario.publicapp.model.ImageModel
import com.dradario.publicapp.model.SubmittedRequestModel
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's own SQLite store, in its own file beside Room's AppDatabase. It keeps the submitted
 * accident requests as the server last reported them (one row per request id), the case photos
 * waiting for upload, and the insurance companies list. Each instance holds one connection, which
 * close() ends.
 */
class CacheCleaner(private val context: Context?) :
    SQLiteOpenHelper(context?.applicationContext, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE_REQUESTS (" +
                "requestId INTEGER PRIMARY KEY, mobileUserId INTEGER, userId TEXT, requestTypeId INTEGER, " +
                "caseNo TEXT, dateCreated TEXT, caseNumber TEXT, caseStatus TEXT, caseTypeId TEXT, " +
                "caseStageId INTEGER, caseRegistrationTime TEXT, surveyorAssigned INTEGER, " +
                "surveyorEnglishName TEXT, surveyorArabicName TEXT, surveyorAssignedTime TEXT, " +
                "surveyorArrivalTime TEXT, surveyorClosingTime TEXT, surveyorLatitude TEXT, " +
                "surveyorLongitude TEXT, bearing REAL, isMoving INTEGER, dataUploadTime TEXT, " +
                "caseMoveToCallCenterTime TEXT, dataEntryCompletedTime TEXT, caseClosingTime TEXT, " +
                "invoiceGeneratedTime TEXT, insuranceReceivedTime TEXT, isReject TEXT, caseRejectedTime TEXT, " +
                "isNotificationSent INTEGER, insertedDateTime TEXT, updatedDateTime TEXT, caseTypeReasonId TEXT, " +
                "latitude TEXT, longitude TEXT, caseRejectionReason TEXT, caseRejectionReasonAr TEXT, " +
                "caseRejectionReasonHi TEXT, caseRejectionReasonUr TEXT, estimatedArrivalTime TEXT, " +
                "plateNumber TEXT, saudiPlateTypeId INTEGER, plateTypeId INTEGER, surveyorRating INTEGER, " +
                "isRated INTEGER NOT NULL DEFAULT 0, partyCount INTEGER)"
        )
        db.execSQL(
            "CREATE TABLE $TABLE_IMAGES (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, photoPath TEXT NOT NULL, photoName TEXT, requestId TEXT, " +
                "dateCreated TEXT, caseNo TEXT, isUpload INTEGER NOT NULL DEFAULT 0)"
        )
        db.execSQL(
            "CREATE TABLE $TABLE_INSURANCE_COMPANIES (" +
                "insuranceId INTEGER PRIMARY KEY, arabicName TEXT, englishName TEXT, phone TEXT, " +
                "email TEXT, website TEXT, logoPath TEXT)"
        )
    }

    /** Everything here is a copy of what the server holds, so a new schema starts empty. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_REQUESTS")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_IMAGES")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_INSURANCE_COMPANIES")
        onCreate(db)
    }

    /** The same as clearCache (OCRActivity's name for it). */
    fun clean() = clearCache()

    /** Empties every table (sign-out). */
    fun clearCache() {
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.delete(TABLE_REQUESTS, null, null)
            db.delete(TABLE_IMAGES, null, null)
            db.delete(TABLE_INSURANCE_COMPANIES, null, null)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    // Submitted requests

    /** Every request stored for this mobile user; none when the id is not a number. */
    fun getSubmittedRequests(mobileUserId: String?): ArrayList<SubmittedRequestModel> {
        val id = mobileUserId?.trim()?.toIntOrNull() ?: return ArrayList()
        return queryRequests("mobileUserId = ?", arrayOf(id.toString()))
    }

    /** The requests stored for this mobile user under this user id (0: made while no user was signed in). */
    fun getSubmittedRequests(mobileUserId: Int, userId: Int): ArrayList<SubmittedRequestModel> =
        queryRequests("mobileUserId = ? AND userId = ?", arrayOf(mobileUserId.toString(), userId.toString()))

    /** The requests of this mobile user under this user id that the map shows (the report screen's name for getSubmittedRequests). */
    fun getActiveSubmittedRequestListByMobileId(mobileUserId: Int, userId: Int): ArrayList<SubmittedRequestModel> =
        getSubmittedRequests(mobileUserId, userId)

    /** The stored request, or an empty model when there is none, so callers can merge without a null check. */
    fun getSubmittedRequest(requestId: Int): SubmittedRequestModel =
        queryRequests("requestId = ?", arrayOf(requestId.toString())).firstOrNull() ?: SubmittedRequestModel()

    fun hasSubmittedRequest(requestId: Int): Boolean =
        DatabaseUtils.queryNumEntries(readableDatabase, TABLE_REQUESTS, "requestId = ?", arrayOf(requestId.toString())) > 0

    /** Stores the request; a row with the same request id is replaced. */
    fun insertSubmittedRequest(request: SubmittedRequestModel) {
        writableDatabase.insertWithOnConflict(TABLE_REQUESTS, null, toValues(request), SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Rewrites every stored field of the request's row. When the request first gets its case number,
     * the photos the report saved for it (najm_original/c_<requestId>/<party>) wait to be sent under it.
     */
    fun updateSubmittedRequest(request: SubmittedRequestModel) {
        val numbered = getCaseNumber(request.requestId).isNotEmpty()
        writableDatabase.update(TABLE_REQUESTS, toValues(request), "requestId = ?", arrayOf(request.requestId.toString()))
        if (numbered || request.caseNumber.isNullOrEmpty() || context == null) return
        java.io.File(context.cacheDir, "najm_original/c_${request.requestId}").listFiles().orEmpty()
            .flatMap { it.listFiles().orEmpty().filter { photo -> photo.isFile } }.forEach { photo ->
                writableDatabase.insert(TABLE_IMAGES, null, ContentValues().apply {
                    put("photoPath", photo.path); put("photoName", photo.name)
                    put("requestId", request.requestId.toString()); put("caseNo", request.caseNumber)
                })
            }
    }

    /** Rewrites only the surveyor's position, heading and movement of the request's row. */
    fun updateSubmittedRequestLocation(request: SubmittedRequestModel) {
        val values = ContentValues()
        values.put("surveyorLatitude", request.surveyorLatitude)
        values.put("surveyorLongitude", request.surveyorLongitude)
        values.put("bearing", request.bearing)
        values.put("isMoving", request.isMoving)
        writableDatabase.update(TABLE_REQUESTS, values, "requestId = ?", arrayOf(request.requestId.toString()))
    }

    /** The case number stored for the request, or "" when there is none. */
    /** Requests the user has rated whose rating the server has not yet confirmed. */
    fun getRequestsToRate(): ArrayList<SubmittedRequestModel> =
        queryRequests("surveyorRating > 0 AND isRated = 0", arrayOf())

    fun markRated(requestId: Int) {
        writableDatabase.update(TABLE_REQUESTS, ContentValues().apply { put("isRated", 1) }, "requestId = ?", arrayOf(requestId.toString()))
    }

    fun getCaseNumber(requestId: Int): String =
        readableDatabase.rawQuery(
            "SELECT caseNumber FROM $TABLE_REQUESTS WHERE requestId = ?",
            arrayOf(requestId.toString())
        ).use { c -> if (c.moveToFirst() && !c.isNull(0)) c.getString(0) else "" }

    /** The request id stored under the case number, or 0 when there is none. */
    fun getRequestId(caseNumber: String?): Int {
        if (caseNumber.isNullOrEmpty()) return 0
        return readableDatabase.rawQuery(
            "SELECT requestId FROM $TABLE_REQUESTS WHERE caseNumber = ?",
            arrayOf(caseNumber)
        ).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
    }

    /**
     * The latest insertedDateTime among the requests of this mobile user and user id, as stored
     * ("yyyy-MM-dd'T'HH:mm:ss..."), or null when there is none.
     */
    fun getLastUsedTime(mobileUserId: Int, userId: Int): String? =
        readableDatabase.rawQuery(
            "SELECT MAX(insertedDateTime) FROM $TABLE_REQUESTS " +
                "WHERE mobileUserId = ? AND userId = ? AND insertedDateTime <> ''",
            arrayOf(mobileUserId.toString(), userId.toString())
        ).use { c -> if (c.moveToFirst() && !c.isNull(0)) c.getString(0) else null }

    // The same four operations under the names BaseActivity uses.

    fun getRequestById(requestId: Int): SubmittedRequestModel = getSubmittedRequest(requestId)

    fun exists(requestId: Int): Boolean = hasSubmittedRequest(requestId)

    fun insertRequest(request: SubmittedRequestModel) = insertSubmittedRequest(request)

    fun updateRequest(request: SubmittedRequestModel) = updateSubmittedRequest(request)

    // The same operations under the names FcmListenerService uses.

    fun getRequest(requestId: Int): SubmittedRequestModel = getSubmittedRequest(requestId)

    fun isRequestAvailable(requestId: Int): Boolean = hasSubmittedRequest(requestId)

    fun updateExistingRequest(request: SubmittedRequestModel) = updateSubmittedRequest(request)

    fun getRequestIdByCaseNumber(caseNumber: String?): Int = getRequestId(caseNumber)

    fun getCaseNumberByRequestId(requestId: Int): String = getCaseNumber(requestId)

    private fun queryRequests(selection: String, args: Array<String>): ArrayList<SubmittedRequestModel> {
        val list = ArrayList<SubmittedRequestModel>()
        readableDatabase.query(TABLE_REQUESTS, null, selection, args, null, null, "requestId DESC").use { c ->
            while (c.moveToNext()) list.add(toRequest(c))
        }
        return list
    }

    private fun toValues(r: SubmittedRequestModel): ContentValues {
        val v = ContentValues()
        v.put("requestId", r.requestId)
        v.put("surveyorRating", r.surveyorRating)
        v.put("mobileUserId", r.mobileUserId)
        v.put("userId", r.userId)
        v.put("requestTypeId", r.requestTypId)
        v.put("caseNo", r.caseNo)
        v.put("dateCreated", r.dateCreated)
        v.put("caseNumber", r.caseNumber)
        v.put("caseStatus", r.caseStatus)
        v.put("caseTypeId", r.caseTypeId)
        v.put("caseStageId", r.caseStageId)
        v.put("caseRegistrationTime", r.caseRegistrationTime)
        v.put("surveyorAssigned", r.surveyorAssigned)
        v.put("surveyorEnglishName", r.surveyorEnglishName)
        v.put("surveyorArabicName", r.surveyorArabicName)
        v.put("surveyorAssignedTime", r.surveyorAssignedTime)
        v.put("surveyorArrivalTime", r.surveyorArrivelTime)
        v.put("surveyorClosingTime", r.surveyorClosingTime)
        v.put("surveyorLatitude", r.surveyorLatitude)
        v.put("surveyorLongitude", r.surveyorLongitude)
        v.put("bearing", r.bearing)
        v.put("isMoving", r.isMoving)
        v.put("dataUploadTime", r.dataUploadTime)
        v.put("caseMoveToCallCenterTime", r.caseMoveToCallCenter)
        v.put("dataEntryCompletedTime", r.dataEntryCompletedTime)
        v.put("caseClosingTime", r.caseClosingTime)
        v.put("invoiceGeneratedTime", r.invoiceGenerationTime)
        v.put("insuranceReceivedTime", r.insuranceReceivedTime)
        v.put("isReject", r.isReject)
        v.put("caseRejectedTime", r.caseRejectTime)
        v.put("isNotificationSent", r.isNotificationSent)
        v.put("insertedDateTime", r.insertedDateTime)
        v.put("updatedDateTime", r.updatedDateTime)
        v.put("caseTypeReasonId", r.caseTypeReasonId)
        v.put("latitude", r.latitude)
        v.put("longitude", r.longitude)
        v.put("caseRejectionReason", r.caseRejectionReason)
        v.put("caseRejectionReasonAr", r.caseRejectionReasonAR)
        v.put("caseRejectionReasonHi", r.caseRejectionReasonHI)
        v.put("caseRejectionReasonUr", r.caseRejectionReasonUR)
        v.put("estimatedArrivalTime", r.surveyorEstArriveTime)
        v.put("plateNumber", r.plateNumber)
        v.put("saudiPlateTypeId", r.regTypes)
        v.put("plateTypeId", r.plateType)
        // A notification's update names no party count: the row keeps the one it was filed with.
        r.partyCount?.let { v.put("partyCount", it) }
        return v
    }

    /** NULL columns leave the model's own default in place. */
    private fun toRequest(c: Cursor): SubmittedRequestModel {
        val r = SubmittedRequestModel()
        r.requestId = c.int("requestId")
        r.surveyorRating = c.int("surveyorRating")
        r.mobileUserId = c.int("mobileUserId")
        c.text("userId")?.let { r.userId = it }
        r.requestTypId = c.int("requestTypeId")
        c.text("caseNo")?.let { r.caseNo = it }
        c.text("dateCreated")?.let { r.dateCreated = it }
        c.text("caseNumber")?.let { r.caseNumber = it }
        c.text("caseStatus")?.let { r.caseStatus = it }
        c.text("caseTypeId")?.let { r.caseTypeId = it }
        r.caseStageId = c.int("caseStageId")
        c.text("caseRegistrationTime")?.let { r.caseRegistrationTime = it }
        r.surveyorAssigned = c.int("surveyorAssigned")
        c.text("surveyorEnglishName")?.let { r.surveyorEnglishName = it }
        c.text("surveyorArabicName")?.let { r.surveyorArabicName = it }
        c.text("surveyorAssignedTime")?.let { r.surveyorAssignedTime = it }
        c.text("surveyorArrivalTime")?.let { r.surveyorArrivelTime = it }
        c.text("surveyorClosingTime")?.let { r.surveyorClosingTime = it }
        c.text("surveyorLatitude")?.let { r.surveyorLatitude = it }
        c.text("surveyorLongitude")?.let { r.surveyorLongitude = it }
        r.bearing = c.getFloat(c.getColumnIndexOrThrow("bearing"))
        r.isMoving = c.int("isMoving") != 0
        c.text("dataUploadTime")?.let { r.dataUploadTime = it }
        c.text("caseMoveToCallCenterTime")?.let { r.caseMoveToCallCenter = it }
        c.text("dataEntryCompletedTime")?.let { r.dataEntryCompletedTime = it }
        c.text("caseClosingTime")?.let { r.caseClosingTime = it }
        c.text("invoiceGeneratedTime")?.let { r.invoiceGenerationTime = it }
        c.text("insuranceReceivedTime")?.let { r.insuranceReceivedTime = it }
        c.text("isReject")?.let { r.isReject = it }
        c.text("caseRejectedTime")?.let { r.caseRejectTime = it }
        r.isNotificationSent = c.int("isNotificationSent") != 0
        c.text("insertedDateTime")?.let { r.insertedDateTime = it }
        c.text("updatedDateTime")?.let { r.updatedDateTime = it }
        c.text("caseTypeReasonId")?.let { r.caseTypeReasonId = it }
        c.text("latitude")?.let { r.latitude = it }
        c.text("longitude")?.let { r.longitude = it }
        c.text("caseRejectionReason")?.let { r.caseRejectionReason = it }
        c.text("caseRejectionReasonAr")?.let { r.caseRejectionReasonAR = it }
        c.text("caseRejectionReasonHi")?.let { r.caseRejectionReasonHI = it }
        c.text("caseRejectionReasonUr")?.let { r.caseRejectionReasonUR = it }
        c.text("estimatedArrivalTime")?.let { r.surveyorEstArriveTime = it }
        c.text("plateNumber")?.let { r.plateNumber = it }
        r.regTypes = c.int("saudiPlateTypeId")
        r.plateType = c.int("plateTypeId")
        r.partyCount = c.getColumnIndexOrThrow("partyCount").let { if (c.isNull(it)) null else c.getInt(it) }
        return r
    }

    // Case photos

    /** The stored photos not uploaded yet, oldest first. */
    val pendingImages: ArrayList<ImageModel>
        get() {
            val list = ArrayList<ImageModel>()
            readableDatabase.query(TABLE_IMAGES, null, "isUpload = 0", null, null, null, "id").use { c ->
                while (c.moveToNext()) {
                    val image = ImageModel()
                    image.photoPath = c.text("photoPath")
                    image.photoName = c.text("photoName")
                    image.requestID = c.text("requestId")
                    image.datCreated = c.text("dateCreated")
                    image.caseNo = c.text("caseNo")
                    image.isUpload = c.int("isUpload")
                    list.add(image)
                }
            }
            return list
        }

    /** Marks the photo of this case uploaded (true) or still pending (false). */
    fun updateUploadStatus(photoPath: String, caseNo: String, uploaded: Boolean) {
        val values = ContentValues()
        values.put("isUpload", if (uploaded) 1 else 0)
        writableDatabase.update(TABLE_IMAGES, values, "photoPath = ? AND caseNo = ?", arrayOf(photoPath, caseNo))
    }

    // Insurance companies

    fun hasInsuranceCompanies(): Boolean =
        DatabaseUtils.queryNumEntries(readableDatabase, TABLE_INSURANCE_COMPANIES) > 0

    /** Replaces the stored list with the server's GenericData items (InsuranceID, InsuranceArabicName, ...). */
    fun saveInsuranceCompanies(companies: JSONArray) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.delete(TABLE_INSURANCE_COMPANIES, null, null)
            for (i in 0 until companies.length()) {
                val company = companies.optJSONObject(i) ?: continue
                val values = ContentValues()
                values.put("insuranceId", company.optInt("InsuranceID"))
                values.put("arabicName", company.textOrNull("InsuranceArabicName"))
                values.put("englishName", company.textOrNull("InsuranceEnglishName"))
                values.put("phone", company.textOrNull("InsurancePhone"))
                values.put("email", company.textOrNull("InsuranceEmailId"))
                values.put("website", company.textOrNull("Website"))
                values.put("logoPath", company.textOrNull("CompanyLogoPath"))
                db.insertWithOnConflict(TABLE_INSURANCE_COMPANIES, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    // my vehicles
    /**
     * The vehicle registration types cached in the "registrationType" preference, named in
     * [language] (1 English, 2 Arabic, 3 Hindi, 4 Urdu); none while nothing readable is cached.
     * The cache holds the list itself (the Data of GetVehicleRegistrationTypes, as the start
     * stores it) or the whole reply (as AddNewVehicleFragment stores it).
     */
    fun getRegistrationTypes(context: Context?, language: Int): ArrayList<com.dradario.publicapp.model.RegistrationTypeModel> {
        var cached = utils.AppUtils.getPreferences(context).getString("registrationType", "").orEmpty().trim()
        return try {
            if (cached.startsWith("{")) {
                cached = JSONObject(JSONObject(cached).getString("GetVehicleRegistrationTypesResult")).getString("Data")
            }
            val list: ArrayList<com.dradario.publicapp.model.RegistrationTypeModel> = com.google.gson.Gson().fromJson(cached,
                object : com.google.gson.reflect.TypeToken<ArrayList<com.dradario.publicapp.model.RegistrationTypeModel>>() {}.type)
                ?: ArrayList()
            list.onEach { it.type = language }
        } catch (e: Exception) {
            ArrayList()
        }
    }

    private fun JSONObject.textOrNull(key: String): String? = if (isNull(key)) null else optString(key)

    private fun Cursor.text(column: String): String? {
        val index = getColumnIndexOrThrow(column)
        return if (isNull(index)) null else getString(index)
    }

    // my accident details
    fun isRequestExists(requestId: Int): Boolean = hasSubmittedRequest(requestId)

    /** How many photos of the case are stored. */
    fun getImageCount(caseNo: String?): Int =
        readableDatabase.query(TABLE_IMAGES, arrayOf("id"), "caseNo = ?", arrayOf(caseNo ?: ""), null, null, null).use { it.count }

    /** Whether a photo of the case has been uploaded. */
    fun isImageUploaded(caseNo: String?): Boolean =
        readableDatabase.query(TABLE_IMAGES, arrayOf("id"), "caseNo = ? AND isUpload = 1", arrayOf(caseNo ?: ""), null, null, null).use { it.count > 0 }

    // case details
    /** The stored request, or null when there is none. */
    fun loadSubmittedRequest(requestId: Int): SubmittedRequestModel? =
        queryRequests("requestId = ?", arrayOf(requestId.toString())).firstOrNull()

    /** A cancelled case: its reason in each language and when, on the request's row, which now reads as rejected. */
    fun saveCancelReasons(requestId: Int, english: String?, arabic: String?, hindi: String?, urdu: String?, time: String?) {
        val values = ContentValues()
        values.put("isReject", "true")
        values.put("caseRejectionReason", english)
        values.put("caseRejectionReasonAr", arabic)
        values.put("caseRejectionReasonHi", hindi)
        values.put("caseRejectionReasonUr", urdu)
        values.put("caseRejectedTime", time)
        writableDatabase.update(TABLE_REQUESTS, values, "requestId = ?", arrayOf(requestId.toString()))
    }

    /** How many photos of the request are stored. */
    fun getRequestImageCount(requestId: Int): Int =
        readableDatabase.query(TABLE_IMAGES, arrayOf("id"), "requestId = ?", arrayOf(requestId.toString()), null, null, null).use { it.count }

    /** The server confirmed the request's rating. */
    fun markRatingSaved(requestId: Int) = markRated(requestId)

    /** The rating the server holds for the request's surveyor; [rated] 1 when the server has it. */
    fun saveSurveyorRating(rating: Int, requestId: Int, rated: Int) {
        val values = ContentValues()
        values.put("surveyorRating", rating)
        values.put("isRated", rated)
        writableDatabase.update(TABLE_REQUESTS, values, "requestId = ?", arrayOf(requestId.toString()))
    }

    private fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))

    companion object {
        const val DATABASE_NAME = "local_cache.db"
        private const val DATABASE_VERSION = 2
        private const val TABLE_REQUESTS = "submitted_requests"
        private const val TABLE_IMAGES = "case_images"
        private const val TABLE_INSURANCE_COMPANIES = "insurance_companies"
    }
}
