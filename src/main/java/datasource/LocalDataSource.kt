package datasource

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.dradario.publicapp.model.ClaimDocumentDB
import com.dradario.publicapp.model.RemoteSurveyingDB
import com.dradario.publicapp.model.RemoteSurveyingPhase2DB
import lc.CrmAttachment

/**
 * The Room DAO of AppDatabase (AppDatabase.getDao()). LocalDataSourceImpl implements it by hand, in the
 * form Room's compiler gives a DAO, on the tables AppDatabase_Impl creates. Every call suspends and
 * runs on Room's executors, so callers on the main thread are safe.
 */
@Dao
interface LocalDataSource {

    /** Remote-surveying photos whose upload flag equals isUpload (false: still to send). */
    @Query("SELECT * FROM remoteSurveyingDB WHERE isUpload = :isUpload")
    suspend fun getPendingRemoteSurveys(isUpload: Boolean): List<RemoteSurveyingDB>

    @Query("UPDATE remoteSurveyingDB SET isUpload = :isUpload WHERE id = :id")
    suspend fun markRemoteSurveyUploaded(isUpload: Boolean, id: Long)

    /** A submitted remote survey's photos, to be sent by UploadImageService. */
    @Insert
    suspend fun insertRemoteSurveys(items: List<RemoteSurveyingDB>)

    /** Ticket attachments whose upload flag equals isUpload. */
    @Query("SELECT * FROM crmattachment WHERE isUpload = :isUpload")
    suspend fun getCrmAttachments(isUpload: Boolean): List<CrmAttachment>

    @Query("UPDATE crmattachment SET isUpload = :isUpload WHERE ticketId = :ticketId AND attachmentPath = :attachmentPath")
    suspend fun markCrmAttachmentUploaded(ticketId: String?, attachmentPath: String, isUpload: Boolean)

    /** Keeps ticket attachments until they are uploaded. */
    @Insert
    suspend fun insertCrmAttachments(items: List<CrmAttachment>)

    /** Claim documents picked in the add-claim steps, kept until they are uploaded. */
    @Insert
    suspend fun insertClaimDocuments(items: List<ClaimDocumentDB>)

    /** Claim documents of every claim whose upload flag equals uploadStatus. */
    @Query("SELECT * FROM ClaimDocumentsDB WHERE UploadStatus = :uploadStatus")
    suspend fun getClaimDocuments(uploadStatus: Boolean): List<ClaimDocumentDB>

    @Query("SELECT * FROM ClaimDocumentsDB WHERE UploadStatus = :uploadStatus AND CRID = :crid")
    suspend fun getClaimDocumentsByCrid(uploadStatus: Boolean, crid: Int): List<ClaimDocumentDB>

    /** A null crid matches no row. */
    @Query("UPDATE ClaimDocumentsDB SET UploadStatus = :uploadStatus WHERE CRID = :crid AND DocumentPath = :documentPath")
    suspend fun markClaimDocumentUploaded(crid: Int?, documentPath: String, uploadStatus: Boolean)

    /** An id of 0 lets SQLite pick the next id. */
    @Insert
    suspend fun insertRemoteSurveyingImage(item: RemoteSurveyingPhase2DB)

    /** RMS photos whose upload flag equals isUpload. */
    @Query("SELECT * FROM remoteSurveyingPhase2DB WHERE isUpload = :isUpload")
    suspend fun getPendingRemoteSurveyingPhase2Images(isUpload: Boolean): List<RemoteSurveyingPhase2DB>

    @Query("UPDATE remoteSurveyingPhase2DB SET isUpload = :isUpload WHERE id = :id")
    suspend fun updateRemoteSurveyingPhase2Uploaded(isUpload: Boolean, id: Long)

    /** Throws IllegalStateException when no row has this id. */
    @Query("SELECT * FROM remoteSurveyingPhase2DB WHERE id = :id")
    suspend fun getRemoteSurveyingPhase2ById(id: Long): RemoteSurveyingPhase2DB

    /** Photos of one request, party and image type whose upload flag equals isUpload. */
    @Query("SELECT COUNT(*) FROM remoteSurveyingPhase2DB WHERE RequestId IS :requestId AND PartyNo = :partyNo AND ImageTypeId = :imageTypeId AND isUpload = :isUpload")
    suspend fun getRemoteSurveyingPhase2Count(requestId: String?, partyNo: String, imageTypeId: Int, isUpload: Boolean): Int

    /** A surveyor's track point (HomeViewModel.sendTrackData); an Id of 0 lets SQLite pick the next id. */
    @Insert
    suspend fun saveTrackData(trackData: com.dradario.publicapp.ui.rms.model.TrackSurveyorEntity)

    /** The surveyor track point kept for a request (CaseDetailsFragmentViewModel.trackSurveyor); none gives null. */
    @Query("SELECT * FROM TrackSurveyorEntity WHERE RequestId = :requestId LIMIT 1")
    suspend fun getTrackSurveyorEntity(requestId: String): com.dradario.publicapp.ui.rms.model.TrackSurveyorEntity?
    // RMS: the photo guides (GIFs) the capture screen shows and the download service saves, and the photos taken

    @Query("SELECT * FROM RemoteSurveyingGIFInfo")
    suspend fun getRemoteSurveyingGifList(): List<com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo>

    @Query("SELECT * FROM RemoteSurveyingGIFInfo")
    suspend fun getGifInfos(): List<com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo>

    @Query("SELECT * FROM RemoteSurveyingGIFInfo")
    fun getGifInfosLiveData(): androidx.lifecycle.LiveData<List<com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo>>

    /** A guide already held under its id is replaced. */
    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    suspend fun insertGifInfo(info: com.dradario.publicapp.model.table.RemoteSurveyingGIFInfo)

    @Query("UPDATE RemoteSurveyingGIFInfo SET localFilePathArabic = :path WHERE Id = :id")
    suspend fun updateArabicGifPath(path: String, id: Int)

    @Query("UPDATE RemoteSurveyingGIFInfo SET localFilePathEnglish = :path WHERE Id = :id")
    suspend fun updateEnglishGifPath(path: String, id: Int)

    /** Photos of one request, party and image type whose upload flag equals isUpload, oldest first. */
    @Query("SELECT * FROM remoteSurveyingPhase2DB WHERE RequestId IS :requestId AND PartyNo = :partyNo AND ImageTypeId = :imageTypeId AND isUpload = :isUpload ORDER BY id")
    suspend fun getRemoteSurveyingImages(requestId: String?, partyNo: String, imageTypeId: Int, isUpload: Boolean): List<RemoteSurveyingPhase2DB>

    /** The count of getRemoteSurveyingImages (a blocking query: the capture screen asks from its IO coroutine). */
    @Query("SELECT COUNT(*) FROM remoteSurveyingPhase2DB WHERE RequestId IS :requestId AND PartyNo = :partyNo AND ImageTypeId = :imageTypeId AND isUpload = :isUpload")
    fun getRemoteSurveyingImageCount(requestId: String?, partyNo: String, imageTypeId: Int, isUpload: Boolean): Int
}
