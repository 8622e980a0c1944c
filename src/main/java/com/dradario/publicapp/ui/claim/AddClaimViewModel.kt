/*
 * Holds every field of the claim form as LiveData for the activity-scoped claim screens, checks
 * each step, and turns the fields into the JSON bodies the repository sends. The screens write
 * through the many alias properties and functions near the end, which return the same underlying
 * LiveData, so validatePage and getClaimParams see what was entered. initialize or setContext must
 * run before most methods, because mContext is lateinit and is read for strings, preferences and
 * culture. Document uploads have two phases: uploadAttachment turns each document into a multipart
 * part in mUploadCRDocumentEntity, and uploadCrmDocuments sends the whole batch and reports
 * through claimUploadDocDelegate, which setUploadListener must have set. clearData resets most
 * fields when the form closes.
 */
package com.dradario.publicapp.ui.claim

import android.content.Context
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradario.publicapp.R
import androidx.lifecycle.map
import api.ECRApiStage
import oa.ProjectRepository
import oa.PublicappService
import com.dradario.publicapp.customviews.NumberPlateControl
import com.dradario.publicapp.model.BankEntity
import com.dradario.publicapp.model.CRDamageTypeMasters
import com.dradario.publicapp.model.CRDocumentEntity
import com.dradario.publicapp.model.CRTypes
import com.dradario.publicapp.model.ClaimDocumentDB
import com.dradario.publicapp.model.ClaimDropDownEntity
import com.dradario.publicapp.model.ClaimImageEntity
import com.dradario.publicapp.model.ClaimOTPVerificationResult
import com.dradario.publicapp.model.EstimateEntity
import com.dradario.publicapp.model.GetCRDocumentsResult
import com.dradario.publicapp.model.GetClaimImagesResult
import com.dradario.publicapp.model.GetClaimSettingsResult
import com.dradario.publicapp.model.GetPartyEntity
import com.dradario.publicapp.model.InsuranceCompanyEntity
import com.dradario.publicapp.model.ManufacutreYears
import com.dradario.publicapp.model.NajmRMIUpdateResponse
import com.dradario.publicapp.model.RMICRDocumentResponse
import com.dradario.publicapp.model.SendClaimOTPResult
import com.dradario.publicapp.model.UpdateEmailResponse
import com.dradario.publicapp.ui.claim.ClaimUploadDocViewModel.ClaimUploadDocDelegate
import com.dradario.publicapp.ui.ecr.model.CityEntity
import com.dradario.publicapp.ui.ecr.model.ClaimSubmitResult
import com.dradario.publicapp.ui.ecr.model.ObjectionPagerItem
import com.dradario.publicapp.ui.ecr.model.UpdateClaimResult
import com.dradario.publicapp.ui.ecr.model.VerifyIbanNoValidResponse
import com.dradario.publicapp.ui.ecr.model.claimsData.UnfinishedProcessResultData
import datasource.LocalDataSource
import helpers.CityAddressFormatter
import helpers.ClaimUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import preferences.PreferenceHelper
import network.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import utils.AppUtils
import utils.PrefKeys
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale


/**
 * Sends requests through projectRepository, which returns LiveData of request states.
 * publicappService carries the raw multipart upload, localDataSource stores documents on the
 * device, and pref supplies the logged-in user's national id, mobile number and registration id.
 */
class AddClaimViewModel(
    private val projectRepository: ProjectRepository,
    private val applicationContext: Context,
    private val localDataSource: LocalDataSource,
    private val pref: PreferenceHelper,
    private val publicappService: PublicappService
) : ViewModel() {
    /**
     * Set by initialize or setContext. Any use before either one throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * Receives upload messages and progress hiding. It is set through setUploadListener and must
     * be set before any upload result arrives.
     */
    lateinit var claimUploadDocDelegate: ClaimUploadDocDelegate
    /**
     * Parts waiting to be sent: uploadAttachment appends to this list, and uploadCrmDocuments
     * takes them all and empties it.
     */
    private var mUploadCRDocumentEntity = ArrayList<MultipartBody.Part>()
    /**
     * The saved claim's images, set through setClaimImages or updateClaimImages and nulled by
     * clearData.
     */
    var claimImages: List<ClaimImageEntity>? = ArrayList()
    var isNewClaimLiveData = MutableLiveData<Boolean>()
    var isCorporateLiveData = MutableLiveData<Boolean>()
    var corporateOwnerIdLiveData = MutableLiveData<String>()
    var crIdLiveData = MutableLiveData<Int>()
    var crNumberLiveData = MutableLiveData<String>()
    var crStatusNameLiveData = MutableLiveData<String>()
    var crTypeNameLiveData = MutableLiveData<String>()
    var crTypeDetailIdsLiveData = MutableLiveData<String>()
    var daCaseNumberLiveData = MutableLiveData<String>()
    var crStageIdLiveData = MutableLiveData<Int>()
    var crStatusIdLiveData = MutableLiveData<Int>()
    var claimantEmailLiveData = MutableLiveData<String>()
    var caseStatusLiveData = MutableLiveData<Int>()
    var caseTypeLiveData = MutableLiveData<Int>()
    var disabledFieldTagsLiveData = MutableLiveData<List<Int>>()
    var caseStageLiveData = MutableLiveData<Int>()
    var caseReferenceLiveData = MutableLiveData<String>()
    var caseInfoIdLiveData = MutableLiveData<Int>()
    var casePartyIdLiveData = MutableLiveData<Int>()
    var ownerNameLiveData = MutableLiveData<String>()
    var ownerIdLiveData = MutableLiveData<String>()
    var ownerMobileLiveData = MutableLiveData<String>()
    var ownerEmailLiveData = MutableLiveData<String>()
    var vehicleModelLiveData = MutableLiveData<Int>()
    var manufactureYearLiveData = MutableLiveData<ManufacutreYears>()
    /**
     * Leasing starts as false rather than null. clearData sets it to null, which isVehicleLeasing
     * also reads as false.
     */
    var isVehicleLeasingLiveData = MutableLiveData(false)
    var isLeasingOwnerLiveData = MutableLiveData(false)
    var thirdPartyNameLiveData = MutableLiveData<String>()
    var thirdPartyIdLiveData = MutableLiveData<String>()
    var thirdPartyMobileLiveData = MutableLiveData<String>()
    var thirdPartyEmailLiveData = MutableLiveData<String>()
    var isVehicleNotAvailableLiveData = MutableLiveData<Boolean>()
    var vehicleIdTypeLiveData = MutableLiveData<Int>()
    var vehicleIdNumberLiveData = MutableLiveData<String>()
    var isSameDriverLiveData = MutableLiveData<Boolean>()
    var driverNameLiveData = MutableLiveData<String>()
    var driverIdLiveData = MutableLiveData<String>()
    var driverPhoneLiveData = MutableLiveData<String>()
    var driverEmailLiveData = MutableLiveData<String>()
    var driverGregorianDobLiveData = MutableLiveData<String>()
    var driverHijriDobLiveData = MutableLiveData<String>()
    var driverBdTypeLiveData = MutableLiveData<Int>()
    var saudiPlateTypeLiveData = MutableLiveData<Int>()
    var plateTypeNameLiveData = MutableLiveData<String>()
    var vehicleTypeIdLiveData = MutableLiveData<Int>()
    var licenseTypeIdLiveData = MutableLiveData<Int>()
    var vehicleTypeLiveData = MutableLiveData<String>()
    var licenseTypeLiveData = MutableLiveData<String>()
    var numberPlateControlLiveData = MutableLiveData<NumberPlateControl>()
    var plateNumberLiveData = MutableLiveData<String>()
    var insuranceCompanyIndexLiveData = MutableLiveData<Int>()
    var insuranceCompanyLiveData = MutableLiveData<InsuranceCompanyEntity>()
    var insuranceTypeLiveData = MutableLiveData<Int>()
    var policyNoLiveData = MutableLiveData<String>()
    var isInsuredLiveData = MutableLiveData<Boolean>()
    var isClaimantOwnerLiveData = MutableLiveData<Boolean>()
    var claimantNameLiveData = MutableLiveData<String>()
    var claimantIdLiveData = MutableLiveData<String>()
    var claimantMobileLiveData = MutableLiveData<String>()
    var registrationTypeLiveData = MutableLiveData<Int>()
    var legalStatusLiveData = MutableLiveData<Int>()
    var legalStatusNameLiveData = MutableLiveData<String>()
    var isFullAddressLiveData = MutableLiveData<Boolean>()
    var agencyNumberLiveData = MutableLiveData<String>()
    var anotherVerificationLiveData = MutableLiveData<String>()
    var damageTypesLiveData = MutableLiveData<List<CRDamageTypeMasters>>()
    var damageTypeIdLiveData = MutableLiveData<Int>()
    var crTypeLiveData = MutableLiveData<CRTypes>()
    var requesterLiabilityLiveData = MutableLiveData<String>()
    var receiverLiabilityLiveData = MutableLiveData<String>()
    var reportNoLiveData = MutableLiveData<String>()
    var caseNumberLiveData = MutableLiveData<String>()
    var accidentDateLiveData = MutableLiveData<String>()
    var accidentTimeLiveData = MutableLiveData<String>()
    var caseRegistrationTimeLiveData = MutableLiveData<String>()
    var cityLiveData = MutableLiveData<CityEntity>()
    var estimate = MutableLiveData<EstimateEntity>()
    var claimAmountLiveData = MutableLiveData<String>()
    var bankLiveData = MutableLiveData<BankEntity>()
    var receivingCityLiveData = MutableLiveData<CityEntity>()
    var bankIdLiveData = MutableLiveData<Int>()
    var ibanLiveData = MutableLiveData<String>()
    var documentsLiveData = MutableLiveData<List<CRDocumentEntity>>()
    var missedDocumentsLiveData = MutableLiveData<List<CRDocumentEntity>>()
    /**
     * The party record the form was opened with. Its comprehensive flag drives isTplClaim and
     * several request fields.
     */
    var partyEntity = MutableLiveData<GetPartyEntity>()
    var pagerItemsLiveData = MutableLiveData<List<ObjectionPagerItem>>()
    val dropDownLiveData = MutableLiveData<ClaimDropDownEntity>()
    val cityListLiveData = MutableLiveData<List<CityEntity>>()
    /**
     * Form-version flags that the fragment copies from the party record. isNewClaimFlag goes out
     * as IsNewTPLClaim, isNewTplFlag as IsNewTPLClaimFormValidationRequired, and isCompliedFlag as
     * IsCompliedWithNewTPLChanges.
     */
    var isNewClaimFlag = true
    var isNewTplFlag = true
    var isCompliedFlag = true
    /**
     * While isVisibleFlag is true, isFieldDisabled locks no field.
     */
    var isVisibleFlag = true
    /**
     * Set by verifyIban: otpCodeValue holds the IBAN sent and mobileValue the third-party id.
     * tplNumberValue holds the id checked, which selectedPartyId returns. nationalIdValue comes
     * from fillClaimantDetails, and clearThirdPartyData resets mobileValue and tplNumberValue.
     */
    var otpCodeValue = ""
    var tplNumberValue = ""
    var nationalIdValue = ""
    var mobileValue = ""
    var ibanValue = ""
    /**
     * The fragment writes the party type here through partyTypeId. getClaimParams sends it as
     * PartyTypeID, or 3 when unset.
     */
    var liabilityPercentLiveData = MutableLiveData<Int>()
    /**
     * Whether the driver checks in validateVehiclePage run; updateDriverInfoRequired sets it.
     */
    var isDriverOwnerFlag = true
    /**
     * The last message from validateAttachments. validatePage returns it for the documents step,
     * and the payment path in the fragment shows it when it is non-empty.
     */
    var errorMessage = ""

    /**
     * Returns the Arabic bank name when the app culture is "ar" and the English one otherwise; a
     * null bank gives null. getInsuranceName and getCrTypeName choose names the same way.
     */
    private fun getBankName(bankEntity: BankEntity?): String? {
        if ((AppUtils.getCulture(mContext) == "ar")) {
            return bankEntity?.cRBankArabicName
        } else {
            return bankEntity?.cRBankEnglishName
        }
    }

    private fun getInsuranceName(insuranceCompanyName: InsuranceCompanyEntity?): String? {
        if ((AppUtils.getCulture(mContext) == "ar")) {
            return insuranceCompanyName?.insuranceArabicName
        } else {
            return insuranceCompanyName?.insuranceEnglishName
        }
    }

    /**
     * True when the driver and owner ids are equal, including when both are null.
     */
    private fun isDriverOwner(): Boolean {
        return (driverIdLiveData.value == ownerIdLiveData.value)
    }

    /**
     * True when the driver id equals the third-party id, including when both are null.
     */
    private fun isDriverClaimant(): Boolean {
        return (driverIdLiveData.value == thirdPartyIdLiveData.value)
    }

    private fun getCrTypeName(crTypes: CRTypes?): String? {
        if ((AppUtils.getCulture(mContext) == "ar")) {
            return crTypes?.cRTypeArabicName
        } else {
            return crTypes?.cRTypeEnglishName
        }

    }

    private fun createPart(fileExtension: String, filePath: File, claimDocumentDB: CRDocumentEntity): MultipartBody.Part {
        val requestFile: RequestBody
        if (fileExtension.equals(".jpg", true)) {
            requestFile = filePath.asRequestBody("image/*".toMediaType())
        } else {
            requestFile = filePath.asRequestBody("application/*".toMediaType())
        }

        val originalName = filePath.name.substring(0, filePath.name.lastIndexOf("."))

        val fileName = originalName + "_DocumentId_" + claimDocumentDB.cRDocumentID + fileExtension

        AppLogger.debug("RMIFileName  --->DocumentPath  " + claimDocumentDB.documentPath + "  created file name" + fileName)
        return MultipartBody.Part.createFormData("files", fileName, requestFile)
    }

    /**
     * True only for an explicit false. A missing party or a missing flag gives false.
     */
    private fun isPartyComprehensiveFalse(): Boolean {
        return (partyEntity.value?.isPartyComprehensive() == false)
    }

    /**
     * Decides TPL for claims that are not new. Unless the case type is 2 and there is no party
     * record, the answer is the party's explicit not-comprehensive flag; in that remaining case it
     * is insurance type 2. Examples: case 1 with a not-comprehensive party gives true; case 2, no
     * party, insurance type 2 gives true; case 2, no party, type 1 gives false.
     */
    private fun isLiabilityOwnerCase(): Boolean {
        val claimType = caseTypeLiveData.value
        if (claimType == null || claimType != 2 || partyEntity.value != null) {
            return (partyEntity.value?.isPartyComprehensive() == false)
        }
        insuranceTypeLiveData.value?.let {
            if (it == 2) return true
        }
        return false
    }

    /**
     * Parses the upload reply and tells the delegate the outcome; ticketId and attachmentPath do
     * not affect it. An empty reply, as AppUtils.hasValue judges it, only hides the progress.
     */
    private fun processUploadResponse(response: String, ticketId: Int?, attachmentPath: String?) {

        Log.e("response ", "UploadAttachment saveCRMUpload response----------$response")
        if (AppUtils.hasValue(response)) {
            try {
                val mainObject = JSONObject(response)
                // UploadClaimDocumentResult is itself a JSON string, so it is parsed a second
                // time. A malformed reply is printed and the delegate hears nothing.
                val result = mainObject.getString("UploadClaimDocumentResult")
                val resultObj = JSONObject(result)


                // IsError 0 passes the Message text; any other or missing code passes
                // ErrorDescription. The code itself goes along so the delegate can tell success
                // from failure.
                if (resultObj.has("IsError") && resultObj.optInt("IsError") == 0) {
                    claimUploadDocDelegate.showMessage(resultObj.optString("Message"), resultObj.optInt("IsError"))
                } else {
                    claimUploadDocDelegate.showMessage(resultObj.optString("ErrorDescription"), resultObj.optInt("IsError"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            claimUploadDocDelegate.hideProgress()
        }
    }

    /** Returns false and sets [errorMessage] when a selected document has fewer files than required. */
    private fun validateAttachments(): Boolean {
        try {
            val documents = documentsLiveData.value
            if (documents != null) {
                for (entity in documents) {
                    // Example: a document that needs 2 files but has 1 fails, and the message
                    // names the count and the document, with TPL claims using their own wording. A
                    // NullPointerException during the loop is printed and the check passes.
                    if (entity.minFiles > entity.fileNameLists.size) {
                        val resId = if (isTplClaim()) R.string.claim_number_of_attachment_validation else R.string.claim_validation
                        errorMessage = mContext.getString(resId, entity.minFiles, ClaimUtils().getDocumentName(mContext, entity))
                        return false
                    }
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * True when PREF_CLAIM_AMOUNT is missing or empty. validateAccidentPage refuses the step in
     * that case.
     */
    private fun isClaimAmountPrefEmpty(): Boolean {
        val preferences = AppUtils.getPreferences(mContext)
        val value = preferences?.getString(PrefKeys.PREF_CLAIM_AMOUNT, "")
        return value.isNullOrEmpty()
    }

    /**
     * Writes the GPS EXIF tags into the re-encoded JPEG, because Bitmap.compress writes no EXIF
     * and the photo's location would otherwise be lost. Any error is logged and leaves the file
     * without tags.
     */
    private fun setGeoTag(filename: String, latitude: String, longitude: String, latRef: String, lngRef: String) {
        try {
            val ei = ExifInterface(filename)
            ei.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude)
            ei.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude)
            ei.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latRef)
            ei.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lngRef)
            ei.saveAttributes()
        } catch (e: IOException) {
            AppLogger.error("geoTag " + e.message)
        } catch (e: Exception) {
            AppLogger.error("geoTag " + e.message)
        }
    }

    /**
     * Sends all pending parts in one multipart request. The request carries the first document's
     * CR id and upload flag, the fixed values "5" and "true", the culture, and the stored national
     * id ("0" when missing). The list must not be empty, since index 0 is read. A 401, an
     * unsuccessful reply, an unreadable body or a network failure only hides the progress.
     */
    private fun uploadCrmDocuments(claimDocumentDB: List<CRDocumentEntity>) {
        val nationalId = AppUtils.getPreferences(mContext).getString(PrefKeys.PREF_ECR_NationId, "0") ?: "0"
        val culture = AppUtils.getCulture(mContext)
        // The pending list is copied and emptied before the call, so parts prepared later start a
        // new batch instead of going out twice.
        val parts = ArrayList(mUploadCRDocumentEntity)
        mUploadCRDocumentEntity.clear()
        publicappService.uploadClaimDocuments(
            parts,
            claimDocumentDB[0].cRID.toString().toRequestBody("text/plain".toMediaType()),
            claimDocumentDB[0].isUploaded.toString().toRequestBody("text/plain".toMediaType()),
            5.toString().toRequestBody("text/plain".toMediaType()),
            "true".toRequestBody("text/plain".toMediaType()),
            culture!!.toRequestBody("text/plain".toMediaType()),
            nationalId.toRequestBody("text/plain".toMediaType())
        )
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    if (response.code() == 401) {
                        claimUploadDocDelegate.hideProgress()
                    } else {
                        if (response.isSuccessful) {
                            try {
                                // Only a successful, non-401 reply reaches processUploadResponse,
                                // which shows the server's message through the delegate.
                                processUploadResponse(
                                    response.body()!!.string(),
                                    claimDocumentDB[0].cRID,
                                    claimDocumentDB[0].documentPath
                                )
                            } catch (e: IOException) {
                                e.printStackTrace()
                                AppLogger.error("uploadClaimDocument " + e.message)
                                claimUploadDocDelegate.hideProgress()
                            }
                        } else {
                            claimUploadDocDelegate.hideProgress()
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.e("onFailure", "CRM error " + t.message)
                    claimUploadDocDelegate.hideProgress()
                }


            })
    }

    /**
     * Images (.jpeg, .jpg, .png, .bmp, any case) are scaled, re-encoded as JPEG into the cache, and
     * sent as ".jpg". Other files are sent unchanged if they exist, and a missing file is skipped
     * without any message. A null bitmap also leaves the document out. Every part is appended to
     * mUploadCRDocumentEntity, and uploadCrmDocuments later sends them all. The extension must be
     * non-null, because the first check asserts it.
     */
    private fun uploadAttachment(claimDocumentDB: CRDocumentEntity?, i: Int) {
        val sharedPreferencesHelper = AppUtils.getPreferences(mContext)
        Log.d("UploadImageService", "For Claim UploadAttachMent")
        if (claimDocumentDB != null) {
            if (claimDocumentDB.fileExtension!!.equals(".jpeg", true) || claimDocumentDB.fileExtension.equals(
                    ".jpg",
                    true
                ) || claimDocumentDB.fileExtension.equals(".png", true) || claimDocumentDB.fileExtension.equals(
                    ".bmp",
                    true
                )
            ) {
                val bitmap = loadScaledBitmap(claimDocumentDB.documentPath)
                if (bitmap != null) {
                    // Cache file names are a second-precision timestamp followed by the document
                    // index, so documents handled in the same second still get different files.
                    val date = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
                    val timeStamp = date + i
                    val storageDir = File(
                        mContext.cacheDir,
                        "$timeStamp.jpg"
                    )
                    var ims: InputStream? = null
                    try {
                        // A blank stored ratio falls back to 90. A non-numeric one makes toInt
                        // throw here, and the catch below leaves this document out of the upload.
                        val mCompressRatio =
                            sharedPreferencesHelper.getString(PrefKeys.PREF_COMPRESS_RATIO, "90")!!.trim().ifEmpty { "90" }.toInt()

                        FileOutputStream(storageDir).use { fos ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, mCompressRatio, fos)
                            fos.flush()
                        }
                        // EXIF is read from the original file, not from the re-encoded copy. From
                        // Android N it is read through a content stream, and before that from the
                        // path.
                        val uri = Uri.fromFile(File(claimDocumentDB.documentPath))
                        ims = mContext.contentResolver.openInputStream(uri)
                        var ei: ExifInterface? = null

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            ims?.let {
                                ei = ExifInterface(it)
                            }
                        } else ei = ExifInterface(claimDocumentDB.documentPath)

                        val latitude = ei?.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
                        val longitude = ei?.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)
                        val latitudeRef = ei?.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)
                        val longitudeRef = ei?.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)
                        // Location is copied only when both coordinates exist. Their reference
                        // tags are then asserted, so a file with coordinates but no reference
                        // throws, and the catch leaves that document out.
                        if (latitude != null && longitude != null) {
                            val path = storageDir.absolutePath
                            setGeoTag(path, latitude, longitude, latitudeRef!!, longitudeRef!!)
                        }

                        // The part is always named with ".jpg", matching the JPEG written above.
                        val part = createPart(".jpg", storageDir, claimDocumentDB)
                        AppLogger.debug("part --->$part")
                        mUploadCRDocumentEntity.add(part)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.error("uploadClaimDocuments " + e.message)
                    } finally {
                        try {
                            ims?.close()
                        } catch (ioe: IOException) {
                            ioe.printStackTrace()
                            AppLogger.error("uploadClaimDocuments " + ioe.message)
                        }
                    }
                }
            } else {
                val storageDir = File(claimDocumentDB.documentPath)
                if (storageDir.exists()) {
                    val part = createPart(claimDocumentDB.fileExtension.toString(), storageDir, claimDocumentDB)
                    mUploadCRDocumentEntity.add(part)
                }
            }
        }
    }

    /**
     * Reads the scaling settings from preferences: maximum width 800, quality 90 and
     * keep-aspect-ratio true when unset or blank. It then asks AppUtils.getScaledBitmap for the
     * image. Any exception or OutOfMemoryError returns null, and uploadAttachment then leaves the
     * document out.
     */
    private fun loadScaledBitmap(path: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val sharedPreferencesHelper = AppUtils.getPreferences(mContext)
            val mMaxWidth = if (sharedPreferencesHelper.getString(PrefKeys.PREF_MAX_WIDTH, "800")!!.trim().equals("", true)) {
                800
            } else {
                sharedPreferencesHelper.getString(PrefKeys.PREF_MAX_WIDTH, "800")!!.toInt()
            }
            val mCompressRatio = if (!sharedPreferencesHelper.getString(PrefKeys.PREF_COMPRESS_RATIO, "90")!!.trim().equals("", true)) {
                sharedPreferencesHelper.getString(PrefKeys.PREF_COMPRESS_RATIO, "90")!!.trim().toInt()
            } else {
                90
            }
            val mMaintainAspectRatio = sharedPreferencesHelper.getString(PrefKeys.PREF_MAINTAIN_ASPECT_RATIO, "true")
                .equals("true", true)
            bitmap = AppUtils.getScaledBitmap(mContext, path, mMaxWidth, mCompressRatio, mMaintainAspectRatio)
            return bitmap
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return bitmap
        }

    }

    /**
     * Empty unless the value is set, the field is not locked, and the parent section's tag is
     * absent from disabledFieldTagsLiveData. The parent check applies to any case type, unlike
     * isFieldDisabled. Example: a set value with a free tag but a listed parent tag is still
     * empty. isSpinnerEmpty applies the same rule.
     */
    fun isDropDownEmpty(text: MutableLiveData<String>, tag: Any?, parentTag: Any): Boolean {
        var isEmpty = true
        if (text.value != null && !isFieldDisabled(tag)) {
            val tags = disabledFieldTagsLiveData.value
            if (tags == null || !tags.contains(parentTag.toString().toIntOrNull())) {
                isEmpty = false
            }
        }
        return isEmpty
    }

    /**
     * Checks only TPL claims; other claims always pass. With the full address (selected, or not
     * chosen yet), the first empty one of building number, street, secondary number, district,
     * postal code and city gives its message. With the short address, only the short address is
     * needed.
     */
    fun getAddressErrorMessage(): Pair<Boolean, String> {
        if (isFullAddressSelected() && isTplClaim() && CityAddressFormatter.isEmpty(buildingNoLiveData.value)) {
            return Pair(false, mContext.getString(R.string.plz_enter_building_no))
        } else if (isFullAddressSelected() && isTplClaim() && CityAddressFormatter.isEmpty(streetLiveData.value)) {
            return Pair(false, mContext.getString(R.string.plz_enter_street))
        } else if (isFullAddressSelected() && isTplClaim() && CityAddressFormatter.isEmpty(secondaryNoLiveData.value)) {
            return Pair(false, mContext.getString(R.string.plz_enter_secondary_no))
        } else if (isFullAddressSelected() && isTplClaim() && CityAddressFormatter.isEmpty(districtLiveData.value)) {
            return Pair(false, mContext.getString(R.string.plz_enter_district))
        } else if (isFullAddressSelected() && isTplClaim() && CityAddressFormatter.isEmpty(postalCodeLiveData.value)) {
            return Pair(false, mContext.getString(R.string.plz_enter_postal_code))
        } else if (isFullAddressSelected() && isTplClaim() && CityAddressFormatter.isEmpty(cityNameLiveData.value)) {
            return Pair(false, mContext.getString(R.string.plz_enter_city))
        } else if (!isFullAddressSelected() && isTplClaim() && CityAddressFormatter.isEmpty(shortAddressLiveData.value)) {
            return Pair(false, mContext.getString(R.string.plz_enter_short_address))
        }
        return Pair(true, "")
    }

    /**
     * A locked field counts as empty, as in isTextEmpty and isSelectionEmpty.
     */
    fun isCheckBoxEmpty(isChecked: MutableLiveData<Boolean>, tag: Any?): Boolean {
        return isChecked.value == null || isFieldDisabled(tag)
    }

    /**
     * Builds the request for the documents the claim needs, from the form and the given estimate.
     * A JSONException is printed and the partial body is still sent.
     */
    fun getClaimDocumentsJson(claimEstimateAmountData: EstimateEntity): LiveData<Resource<GetCRDocumentsResult>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("NationalId", AppUtils.stringToNumber(pref.getString(PrefKeys.PREF_ECR_NationId)))
            if (requesterLiabilityLiveData.value != null) {
                // Liability is sent without "%" and spaces ("25 %" gives "25"), or 0 when unset.
                jsonObject.put("liability", requesterLiabilityLiveData.value?.replace("%", "")?.replace(" ", ""))
            } else {
                jsonObject.put("liability", 0)
            }
            // insuranceTypeId stays 2 except in three cases, each of which gives 1. For case type
            // 1, the requester and receiver case party ids are equal. For any other case type,
            // either the party has no comprehensive flag and the insurance type is 1, or the flag
            // is true.
            var insuranceTypeId = 2
            if (caseTypeLiveData.value == 1) {
                if (partyEntity.value?.getRequesterCasePartyId() == partyEntity.value?.getReceiverCasePartyId()) {
                    insuranceTypeId = 1
                }
            } else if (partyEntity.value?.isPartyComprehensive() == null && insuranceTypeLiveData.value == 1) {
                insuranceTypeId = 1
            } else if (partyEntity.value?.isPartyComprehensive() == true) {
                insuranceTypeId = 1
            }
            jsonObject.put("insuranceTypeId", insuranceTypeId)
            jsonObject.put("crTypeDetailId", damageTypesLiveData.value?.let { ClaimUtils().getDamageTypeIds(it) })
            jsonObject.put("caseType", caseTypeLiveData.value ?: 1)
            jsonObject.put("isWireTransfer", true)
            jsonObject.put(
                "RequestorCasePartyId",
                if (partyEntity.value?.getClaimantCasepartyID() == 0) null else partyEntity.value?.getClaimantCasepartyID()
            )
            // For TPL claims with leasing set, the claimant is compared with the third party
            // instead of the owner.
            if (isTplClaim()) {
                if (isVehicleLeasingLiveData.value == true) {
                    jsonObject.put("isClaimantOwner", claimantIdLiveData.value == thirdPartyIdLiveData.value)
                } else {
                    jsonObject.put("isClaimantOwner", claimantIdLiveData.value == ownerIdLiveData.value)
                }
            } else {
                jsonObject.put("isClaimantOwner", claimantIdLiveData.value == ownerIdLiveData.value)
            }
            // Tells the server whether the estimate has a positive towing, checkup or other
            // amount, so expense documents can be asked for.
            jsonObject.put("IsAdditionalExpenseDocument", hasAdditionalExpenses(claimEstimateAmountData))
            jsonObject.put("isDriverOwner", isDriverOwner())
            jsonObject.put("submittedDocuments", "")
            if (isTplClaim()) {
                jsonObject.put("IsNewTPLClaim", isNewClaimFlag)
            }
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
            jsonObject.put("IsWorkShopClient", claimEstimateAmountData.getIsWorkShopClient())
            jsonObject.put("SourceID", "8")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.getCRDocuments(jsonObject.toString())
    }

    /** A field is locked for report cases when its tag is listed and editing is not enabled. */
    fun isFieldDisabled(tag: Any?): Boolean {
        if (caseTypeLiveData.value == 2 && !isVisibleFlag) {
            val tags = disabledFieldTagsLiveData.value
            if (tags != null && tags.contains(tag.toString().toIntOrNull())) {
                return true
            }
        }
        return false
    }

    /**
     * Runs on the IO dispatcher. Each document is first turned into a part, in list order, and
     * then the batch is sent once.
     */
    fun uploadDocuments(crId: Int, claimDocumentList: List<CRDocumentEntity>) {
        CoroutineScope(Dispatchers.IO).launch {
            claimDocumentList.forEachIndexed { index, document ->
                uploadAttachment(document, index)
            }
            uploadCrmDocuments(claimDocumentList)
        }
    }

    /**
     * New claims read only the party's comprehensive flag, and existing ones go through
     * isLiabilityOwnerCase. Address, leasing, license and agency rules, and several request
     * fields, depend on this result.
     */
    fun isTplClaim(): Boolean {
        return if (isNewClaimLiveData.value == true) isPartyComprehensiveFalse() else isLiabilityOwnerCase()
    }

    /**
     * Requests the saved claim's images, with the id passed through AppUtils.intToNumber.
     */
    fun fetchClaimImages(cRId: Int?): LiveData<Resource<GetClaimImagesResult>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("NationalId", AppUtils.stringToNumber(pref.getString(PrefKeys.PREF_ECR_NationId)))
            jsonObject.put("CrId", AppUtils.intToNumber(cRId))
            jsonObject.put("SourceID", "1")
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.getClaimImages(jsonObject.toString())
    }

    fun getObjectionPagerItems(): MutableLiveData<List<ObjectionPagerItem>> {
        return pagerItemsLiveData
    }

    /**
     * Valid only for exactly 10 characters after trimming that begin with "05". Example:
     * "0512345678" passes, while "512345678" and "+966512345678" fail.
     */
    fun isValidMobileNumber(mobileNo: String?): Boolean {
        var isValid = false
        if (!mobileNo.isNullOrEmpty()) {
            val startsWith05 = mobileNo.trim().length == 10 && mobileNo.trim().substring(0, 2) == "05"
            if (!CityAddressFormatter.isEmpty(mobileNo) && startsWith05) {
                isValid = true
            }
        }
        return isValid
    }

    /**
     * No choice yet counts as the full address, both here and in the address checks and the
     * request.
     */
    fun isFullAddressSelected(): Boolean {
        return isFullAddressLiveData.value == null || isFullAddressLiveData.value == true
    }

    /**
     * Invalid when the value is empty, the field is locked, or AppUtils.isValidIdNumber rejects
     * it.
     */
    fun isIdNumberInvalid(text: MutableLiveData<String>, tag: Any?): Boolean {
        if (!text.value.isNullOrEmpty() && !isFieldDisabled(tag)) {
            if (AppUtils.isValidIdNumber(text.value ?: "0")) {
                return false
            }
        }
        return true
    }

    /**
     * Valid only when plate text is present, the plate control accepts its fields for the stored
     * app language ("en" by default), and the field is not locked. A null control makes the plate
     * invalid.
     */
    fun isPlateNumberInvalid(plateNo: String?, numberPlateControl: NumberPlateControl?, tag: Any?): Boolean {
        if (!plateNo.isNullOrBlank()) {
            val isValidPlate = numberPlateControl?.validateRequiredFields(
                AppUtils.getPreferences(mContext).getString(PrefKeys.PREF_LANGUAGE, "en").toString()
            ) ?: false
            if (isValidPlate && !isFieldDisabled(tag)) {
                return false
            }
        }
        return true
    }

    fun isSelectionEmpty(selectionId: MutableLiveData<Int>, tag: Any?): Boolean {
        return selectionId.value == null || isFieldDisabled(tag)
    }

    /**
     * Requests the drop-down lists with case type 2 and CR type "0" in the given culture.
     */
    fun getClaimDropDown(culture: String): LiveData<Resource<ClaimDropDownEntity>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("NationalId", AppUtils.stringToNumber(pref.getString(PrefKeys.PREF_ECR_NationId)))
            jsonObject.put("CaseTypeId", AppUtils.intToNumber(2))
            jsonObject.put("CrTypeId", AppUtils.stringToNumber("0"))
            jsonObject.put("SourceID", "1")
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonObject.put("Culture", culture)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.getClaimDropDown(jsonObject.toString())
    }

    fun isTextEmpty(text: MutableLiveData<String>, tag: Any?): Boolean {
        return text.value.isNullOrEmpty() || isFieldDisabled(tag)
    }

    fun isSpinnerEmpty(text: MutableLiveData<String>, tag: Any?, parentTag: Any): Boolean {
        var isEmpty = true
        if (text.value != null && !isFieldDisabled(tag)) {
            val tags = disabledFieldTagsLiveData.value
            if (tags == null || !tags.contains(parentTag.toString().toIntOrNull())) {
                isEmpty = false
            }
        }
        return isEmpty
    }

    /**
     * Only a success or a loading state is passed through as such. Every other stage becomes
     * Resource.Error with the stage's message.
     */
    fun getInsuranceCompanies(): LiveData<Resource<List<InsuranceCompanyEntity>>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("NationalId", pref.getString(PrefKeys.PREF_ECR_NationId))
            jsonObject.put("SourceID", "1")
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // the reply's companies, as the claim's insurer list reads them
        return projectRepository.getInsuranceCompanies(jsonObject.toString()).map { stage ->
            if (stage is ECRApiStage.Success) Resource.Success(stage.data.InsuranceCompaniesResponseResult.Entity?.toList())
            else if (stage is ECRApiStage.Loading) Resource.Loading() else Resource.Error(stage.message)
        }
    }

    /**
     * Builds the whole claim body that submitClaim and updateClaim send. Most values come straight
     * from the live data, and several are fixed constants. For comprehensive parties the
     * third-party, address, agency and license fields are blanked. Android's org.json removes a
     * key that is put with a null value, so unset optional values are simply absent. A
     * JSONException is printed and the object built so far is returned.
     */
    fun getClaimParams(): JSONObject {
        val jsonObject = JSONObject()
        try {
            // When the claimant is the owner, the driver counts as the owner if the driver id
            // equals the logged-in national id. Otherwise the driver and owner ids are compared.
            val driverIsOwner = if (isClaimantOwnerLiveData.value == true) {
                pref.getString(PrefKeys.PREF_ECR_NationId) == driverIdLiveData.value
            } else {
                isDriverOwner()
            }
            // Follows the party's flag when a party exists, and otherwise insurance type 1. Many
            // fields below are blanked when it is true.
            val isComprehensive = if (partyEntity.value != null) {
                partyEntity.value?.isPartyComprehensive() == true
            } else {
                insuranceTypeLiveData.value == 1
            }
            jsonObject.put("IsCorporateClaim", isCorporateLiveData.value ?: false)
            jsonObject.put("IsTaqdeerCase", partyEntity.value?.isTaqdeerCase() ?: false)
            jsonObject.put("RequesterCasePartyId", partyEntity.value?.getClaimantCasepartyID())
            jsonObject.put("ReceiverCasePartyId", partyEntity.value?.getSelectedCasePartyId())
            jsonObject.put(
                "CorporateOwnerId",
                if (isCorporateLiveData.value == true) (corporateOwnerIdLiveData.value ?: 0) else 0
            )
            jsonObject.put("NationalId", pref.getString(PrefKeys.PREF_ECR_NationId))
            jsonObject.put("ClaimFormType", 1)
            jsonObject.put("CityID", cityLiveData.value?.cityID)
            jsonObject.put("CaseInfoID", caseInfoIdLiveData.value ?: 0)
            jsonObject.put("IsReadNajm", false)
            jsonObject.put("FromNajm", false)
            jsonObject.put("FromClient", false)
            jsonObject.put("CategoryIDs", "")
            jsonObject.put("RequestInfoDateTime", ClaimUtils().getCurrentDateTime())
            jsonObject.put("CheckAmount", 0)
            jsonObject.put("SendDocumentDate", ClaimUtils().getCurrentDateTime())
            jsonObject.put("ShipmentTransactionID", "0")
            jsonObject.put("CourrierCompanyID", "0")
            jsonObject.put("CheckReceivingDateTime", ClaimUtils().getCurrentDateTime())
            jsonObject.put("ClientDays", "0")
            jsonObject.put("NajmDays", "0")
            jsonObject.put("LastRequestDateTime", ClaimUtils().getCurrentDateTime())
            jsonObject.put("FirstReadDatetime", ClaimUtils().getCurrentDateTime())
            jsonObject.put("CRRejectionReasonIDs", "")
            jsonObject.put("CRBankID", bankLiveData.value?.cRBankID)
            jsonObject.put("IndicatorCode", "")
            jsonObject.put("CRDisableReason", "")
            jsonObject.put("ICReferenceNo", "")
            jsonObject.put("CancellationReason", "")
            jsonObject.put("IsReadInsurance", false)
            jsonObject.put("CRDocDeliveryStatusID", 0)
            jsonObject.put("CityEnglishName", cityLiveData.value?.cityEnglishName)
            jsonObject.put("CRId", crIdLiveData.value ?: 0)
            jsonObject.put("IsRecovery", false)
            jsonObject.put("IsCancel", false)
            jsonObject.put("CRNumber", crNumberLiveData.value ?: "")
            jsonObject.put("CRRegisterationDate", ClaimUtils().getCurrentDateTime())
            jsonObject.put("CRRegisteredByEnglishName", AppUtils.getUserEnglishName(mContext))
            jsonObject.put("CRRegisteredByArabicName", AppUtils.getUserArabicName(mContext))
            jsonObject.put("ClaimRegistrationDate", ClaimUtils().getCurrentDateTime())
            jsonObject.put("CRDate", ClaimUtils().getCurrentDateTime())
            jsonObject.put("CRStatusEnglishName", "")
            jsonObject.put("CRStatusArabicName", "")
            jsonObject.put("CRStageID", crStageIdLiveData.value ?: 0)
            jsonObject.put("CRStageEnglishName", "")
            jsonObject.put("CRStageArabicName", "")
            jsonObject.put("CaseType", caseTypeLiveData.value ?: 0)
            jsonObject.put("CRType", getCrTypeName(crTypeLiveData.value))
            jsonObject.put("CRTypeID", crTypeLiveData.value?.cRTypeID)
            // ReportNo is sent only for case type 2 and CaseNumber only for type 1; each is empty
            // otherwise.
            jsonObject.put("ReportNo", if (caseTypeLiveData.value == 2) reportNoLiveData.value else "")
            jsonObject.put("CaseNumber", if (caseTypeLiveData.value == 1) caseNumberLiveData.value else "")
            jsonObject.put("IsNajmCase", caseTypeLiveData.value == 1)
            jsonObject.put("IsFraud", false)
            jsonObject.put("CasePartyId", casePartyIdLiveData.value ?: 0)
            jsonObject.put("NajmCareReferenceNumber", "")
            jsonObject.put("DACaseNumber", daCaseNumberLiveData.value ?: "")
            jsonObject.put("IsFromNajmCare", false)
            jsonObject.put("IsComprehensive", insuranceTypeLiveData.value == 1)
            jsonObject.put("IsPartyComprehensive", partyEntity.value?.isPartyComprehensive())
            jsonObject.put("InsuranceCompanyID", insuranceCompanyLiveData.value?.insuranceID)
            jsonObject.put("InsuranceTypeID", insuranceTypeLiveData.value)
            jsonObject.put("InsuranceCompanyType", getInsuranceName(insuranceCompanyLiveData.value))
            jsonObject.put("InsuranceEmailId", insuranceCompanyLiveData.value?.insuranceEmailId ?: "")
            // A missing phone falls back to 0, because "".toIntOrNull() is null.
            jsonObject.put(
                "InsurancePhone",
                insuranceCompanyLiveData.value?.insurancePhone ?: ("".toIntOrNull() ?: 0)
            )
            jsonObject.put("PolicyNo", policyNoLiveData.value.toString())
            jsonObject.put("IsInsured", isInsuredLiveData.value)
            jsonObject.put("DisplayInsuranceChange", true)
            jsonObject.put("ClaimantName", claimantNameLiveData.value.toString())
            // The claimant's mobile is the logged-in number when the claimant is the owner. A
            // 9-character number gets a leading 0, so "512345678" becomes "0512345678".
            val claimantMobile = if (isClaimantOwnerLiveData.value == true) {
                pref.getString(PrefKeys.PREF_ECR_NUMBER)
            } else {
                claimantMobileLiveData.value
            }
            jsonObject.put(
                "ClaimantMobileNumber",
                if (claimantMobile != null && claimantMobile.length == 9) "0$claimantMobile" else claimantMobile
            )
            jsonObject.put("ClaimantID", claimantIdLiveData.value)
            jsonObject.put("IsVehicleRegistered", true)
            jsonObject.put("ClaimantNotOwner", isClaimantOwnerLiveData.value != true)
            jsonObject.put("RegistrationType", registrationTypeLiveData.value)
            jsonObject.put("VehicleRegistrationNo", "")
            // Leasing is sent as null, and so left out, for comprehensive parties.
            jsonObject.put("IsVehicalLeasing", if (isComprehensive) null else isVehicleLeasing())
            // With leasing set, the third-party fields carry the third-party live data; otherwise
            // they carry the owner's details. Comprehensive parties send them empty.
            if (isVehicleLeasing()) {
                jsonObject.put("ThirdPartyName", if (isComprehensive) "" else thirdPartyNameLiveData.value)
                jsonObject.put("ThirdPartyID", if (isComprehensive) "" else thirdPartyIdLiveData.value)
                jsonObject.put("ThirdPartyMobileNo", if (isComprehensive) "" else thirdPartyMobileLiveData.value)
                jsonObject.put("ThirdPartyEmailID", if (isComprehensive) "" else thirdPartyEmailLiveData.value)
            } else {
                jsonObject.put("ThirdPartyName", if (isComprehensive) "" else ownerNameLiveData.value)
                jsonObject.put("ThirdPartyID", if (isComprehensive) "" else ownerIdLiveData.value)
                // Without leasing, a claimant who is the owner sends the logged-in number as the
                // third-party mobile.
                val thirdPartyMobile = if (isComprehensive) {
                    ""
                } else if (isClaimantOwnerLiveData.value == true) {
                    pref.getString(PrefKeys.PREF_ECR_NUMBER)
                } else {
                    ownerMobileLiveData.value
                }
                jsonObject.put("ThirdPartyMobileNo", thirdPartyMobile)
                jsonObject.put("ThirdPartyEmailID", if (isComprehensive) "" else ownerEmailLiveData.value ?: "")
            }
            jsonObject.put("OwnerName", ownerNameLiveData.value)
            jsonObject.put("VehicleOwnerName", ownerNameLiveData.value)
            jsonObject.put("OwnerId", ownerIdLiveData.value)
            val ownerMobile = if (isClaimantOwnerLiveData.value == true) {
                pref.getString(PrefKeys.PREF_ECR_NUMBER)
            } else {
                ownerMobileLiveData.value
            }
            // A 9-character owner mobile without a leading 0 gets one. Any other value is sent
            // unchanged.
            if (ownerMobile != null && ownerMobile.length == 9) {
                if (!ownerMobile.startsWith("0")) {
                    jsonObject.put("OwnerMobileNo", "0$ownerMobile")
                } else {
                    jsonObject.put("OwnerMobileNo", ownerMobile)
                }
            } else {
                jsonObject.put("OwnerMobileNo", ownerMobile)
            }
            jsonObject.put("OwnerEmailId", ownerEmailLiveData.value ?: "")
            jsonObject.put("ManufactureYearId", manufactureYearLiveData.value?.manufactureYearID)
            jsonObject.put("IsNotAvailable", isVehicleNotAvailableLiveData.value ?: false)
            jsonObject.put("ManfactureYear", manufactureYearLiveData.value?.manufactureYearEnglishDescription)
            jsonObject.put("VehicleID", vehicleIdTypeLiveData.value ?: 0)
            // Vehicle id type 2 sends the number as CustomID with an empty sequence number. Type 1
            // sends it as VehicleSequenceNumber with CustomID "0.0". With no type, the sequence
            // number is empty and CustomID is "0.0".
            jsonObject.put("CustomID", if (vehicleIdTypeLiveData.value == 2) vehicleIdNumberLiveData.value else "0.0")
            val vehicleIdNumber = vehicleIdNumberLiveData.value
            jsonObject.put(
                "VehicleSequenceNumber",
                if (vehicleIdTypeLiveData.value == 1 && vehicleIdNumber != null) vehicleIdNumber else ""
            )
            // The extra expense amounts are added only when hasAdditionalExpenses holds, and each
            // one only when positive.
            if (estimate.value != null) {
                val estimate = this.estimate.value!!
                if (hasAdditionalExpenses(estimate)) {
                    if (estimate.getTowingservicesAmount() != null && estimate.getTowingservicesAmount()!! > 0.0) {
                        jsonObject.put("TowingservicesAmount", estimate.getTowingservicesAmount())
                    }
                    if (estimate.getComputerCheckupAmount() != null && estimate.getComputerCheckupAmount()!! > 0.0) {
                        jsonObject.put("ComputerCheckupAmount", estimate.getComputerCheckupAmount())
                    }
                    if (estimate.getOtherAmount() != null && estimate.getOtherAmount()!! > 0.0) {
                        jsonObject.put("OtherAmount", estimate.getOtherAmount())
                    }
                }
            }
            jsonObject.put("DriverIsOwner", driverIsOwner)
            jsonObject.put("DriverName", driverNameLiveData.value)
            jsonObject.put("DriverId", driverIdLiveData.value)
            jsonObject.put("DriverPhone", driverPhoneLiveData.value)
            jsonObject.put("DriverBDType", driverBdTypeLiveData.value)
            // Birth-date type 1 sends the Hijri date as both DriverHijriDOB and DriverDOB, or
            // empty strings when it is blank or contains "//". Type 2 converts the Gregorian date
            // with ClaimUtils.toServerDate into DriverDOB and DriverGregorianDOB. Other types send
            // no date.
            if (driverBdTypeLiveData.value == 1) {
                if (!(driverHijriDobLiveData.value ?: "").contains("//")) {
                    if ((driverHijriDobLiveData.value ?: "") != "") {
                        jsonObject.put("DriverHijriDOB", driverHijriDobLiveData.value ?: "")
                        jsonObject.put("DriverDOB", driverHijriDobLiveData.value ?: "")
                    } else {
                        jsonObject.put("DriverDOB", "")
                        jsonObject.put("DriverHijriDOB", "")
                    }
                } else {
                    jsonObject.put("DriverDOB", "")
                    jsonObject.put("DriverHijriDOB", "")
                }
            } else if (driverBdTypeLiveData.value == 2) {
                if (driverGregorianDobLiveData.value != "") {
                    jsonObject.put("DriverDOB", ClaimUtils().toServerDate(driverGregorianDobLiveData.value ?: ""))
                    jsonObject.put("DriverGregorianDOB", ClaimUtils().toServerDate(driverGregorianDobLiveData.value ?: ""))
                } else {
                    jsonObject.put("DriverDOB", "")
                    jsonObject.put("DriverGregorianDOB", "")
                }
            }
            // The full address sends its six fields, and the short address only ShortAddress.
            // AddressTypeId is 1 for full and 2 for short, and 0 for comprehensive parties.
            if (isFullAddressSelected()) {
                jsonObject.put("BuildingNo", if (isComprehensive) "" else buildingNoLiveData.value)
                jsonObject.put("Street", if (isComprehensive) "" else streetLiveData.value)
                jsonObject.put("SecondaryNo", if (isComprehensive) "" else secondaryNoLiveData.value)
                jsonObject.put("District", if (isComprehensive) "" else districtLiveData.value)
                jsonObject.put("PostalCode", if (isComprehensive) "" else postalCodeLiveData.value)
                jsonObject.put("City", if (isComprehensive) "" else cityNameLiveData.value)
            } else {
                jsonObject.put("ShortAddress", if (isComprehensive) "" else shortAddressLiveData.value)
            }
            val addressTypeId = if (isFullAddressSelected()) 1 else 2
            jsonObject.put("AddressTypeId", if (isComprehensive) 0 else addressTypeId)
            // AgencyNumber goes with legal status 1 and AnotherMethodVerification with status 2;
            // both are blank for comprehensive parties.
            if (legalStatusLiveData.value == 1) {
                jsonObject.put("AgencyNumber", if (isComprehensive) "" else agencyNumberLiveData.value)
            }
            if (legalStatusLiveData.value == 2) {
                jsonObject.put("AnotherMethodVerification", if (isComprehensive) "" else anotherVerificationLiveData.value)
            }
            if (isTplClaim()) {
                jsonObject.put("LicenseTypeId", if (isComprehensive) 0 else licenseTypeIdLiveData.value)
                jsonObject.put("LicenseType", if (isComprehensive) "" else licenseTypeLiveData.value)
            }
            jsonObject.put("IsNewTPLClaimFormValidationRequired", isNewTplFlag)
            jsonObject.put("IsCompliedWithNewTPLChanges", isCompliedFlag)
            // True when leasing is set, the party is not comprehensive, and the driver id equals
            // the third-party id. In every other case it reports whether the driver and owner ids
            // match.
            jsonObject.put(
                "IsDriverThirdParty",
                if (partyEntity.value?.isPartyComprehensive() == true) {
                    isDriverOwner()
                } else if (isVehicleLeasing() && isDriverClaimant()) {
                    true
                } else {
                    isDriverOwner()
                }
            )
            jsonObject.put("IsTPL", partyEntity.value?.isPartyComprehensive() == false)
            if (isTplClaim()) {
                jsonObject.put("IsNewTPLClaim", isNewClaimFlag)
            }
            jsonObject.put("SaudiPlateTypeId", saudiPlateTypeLiveData.value)
            jsonObject.put("VehicleTypeId", vehicleTypeIdLiveData.value)
            jsonObject.put("VehicleType", vehicleTypeLiveData.value)
            jsonObject.put("VehiclePlateNumber", plateNumberLiveData.value)
            jsonObject.put("DisplayEnglishPlateNumber", "")
            jsonObject.put("DisplayArabicPlateNumber", "")
            // Plate types 1 and 3 send an empty other-plate number; other types repeat the plate
            // text.
            val otherPlateNumber = if (saudiPlateTypeLiveData.value == 3) {
                ""
            } else if (saudiPlateTypeLiveData.value == 1) {
                ""
            } else {
                plateNumberLiveData.value
            }
            jsonObject.put("VehicleOtherPlateNumber", otherPlateNumber)
            jsonObject.put("PlateNoDigits", "")
            jsonObject.put("DigitOne", 0)
            jsonObject.put("DigitTwo", 0)
            jsonObject.put("DigitThree", 0)
            jsonObject.put("DigitFour", 0)
            jsonObject.put("PlateCharOne", 0)
            jsonObject.put("PlateCharTwo", 0)
            jsonObject.put("PlateCharThree", 0)
            // Receiver liability goes out with and without "%": "25" gives LiabilityPercent "25%"
            // and LiabilityPercentage "25".
            jsonObject.put("LiabilityPercent", receiverLiabilityLiveData.value.toString() + "%")
            jsonObject.put("LiabilityPercentage", receiverLiabilityLiveData.value.toString().replace("%", ""))
            jsonObject.put("RequestorLiability", requesterLiabilityLiveData.value.toString().replace("%", ""))
            jsonObject.put("CaseRegistrationTime", caseRegistrationTimeLiveData.value.toString())
            // Date and time are joined with a space before formatting, and a missing time counts
            // as "00:00 AM".
            jsonObject.put(
                "AccidentDate",
                ClaimUtils().formatAccidentDate((accidentDateLiveData.value ?: "") + " " + (accidentTimeLiveData.value ?: "00:00 AM"))
            )
            jsonObject.put("AccidentHijriDate", "")
            jsonObject.put(
                "PartyAccidentDate",
                ClaimUtils().formatAccidentDate((accidentDateLiveData.value ?: "") + " " + (accidentTimeLiveData.value ?: "00:00 AM"))
            )
            jsonObject.put("PartyAccidentHijriDate", "")
            // The estimate's final amount is used when present, otherwise the amount typed in the
            // accident step, otherwise the party's claim amount as a string.
            jsonObject.put(
                "ClaimAmount",
                estimate.value?.getFinalAmount() ?: claimAmountLiveData.value?.toDoubleOrNull() ?: partyEntity.value?.getClaimAmount().toString()
            )
            jsonObject.put("NegotiateAmount", 0)
            jsonObject.put("PaidAmount", 0)
            jsonObject.put("AssessmentType", estimate.value?.getAssessmentType())
            jsonObject.put("IsWorkShopClient", estimate.value?.getIsWorkShopClient())
            // Zero valuations, values, spare parts and expenses are put as null, which removes
            // their keys.
            jsonObject.put(
                "Valuation1",
                if (estimate.value?.getValuation1() != 0.0) estimate.value?.getValuation1() else null
            )
            jsonObject.put(
                "Valuation2",
                if (estimate.value?.getValuation2() != 0.0) estimate.value?.getValuation2() else null
            )
            jsonObject.put(
                "Valuation3",
                if (estimate.value?.getValuation3() != 0.0) estimate.value?.getValuation3() else null
            )
            jsonObject.put(
                "BeforeAccidentValue",
                if (estimate.value?.getBeforeAccidentValue() != 0.0) estimate.value?.getBeforeAccidentValue() else null
            )
            jsonObject.put(
                "AfterAccidentValue",
                if (estimate.value?.getAfterAccidentValue() != 0.0) estimate.value?.getAfterAccidentValue() else null
            )
            jsonObject.put("CalculationType", 4)
            jsonObject.put("CalculationMethod", 1)
            jsonObject.put("AcceptType", estimate.value?.getAcceptType())
            jsonObject.put(
                "SpareParts",
                if (estimate.value?.getSpareParts() != 0.0) estimate.value?.getSpareParts() else null
            )
            jsonObject.put("SpareDiscount", estimate.value?.getSpareDiscount())
            jsonObject.put(
                "AdditionalExpenses",
                if (estimate.value?.getAdditionalExpenses() != 0.0) estimate.value?.getAdditionalExpenses() else null
            )
            jsonObject.put("TotalAmount", "" + estimate.value?.getTotalAmount().toString())
            // Taqdeer cases fall back to the party claim amount as ClaimAmount does. Other cases
            // send the estimate amount (else the amount typed) as a string.
            val finalAmount: Any? = if (partyEntity.value?.isTaqdeerCase() == true) {
                estimate.value?.getFinalAmount() ?: partyEntity.value?.getClaimAmount().toString()
            } else {
                "" + (estimate.value?.getFinalAmount() ?: claimAmountLiveData.value?.toDoubleOrNull()).toString()
            }
            jsonObject.put("FinalAmount", finalAmount)
            jsonObject.put("PaymentMode", 2)
            // The IBAN is kept without its country prefix, so "SA" is added when it is missing:
            // "0380000000608010167519" becomes "SA0380000000608010167519".
            val ibanPrefix = ibanLiveData.value.toString().trim().substring(0, 2)
            jsonObject.put(
                "IBANNo",
                if (ibanPrefix != "SA") "SA" + ibanLiveData.value.toString() else ibanLiveData.value
            )
            jsonObject.put("ReceivingCity", receivingCityLiveData.value?.cityID)
            jsonObject.put("InsuranceCityBranchID", receivingCityLiveData.value?.cRInsuranceCityBranchID)
            jsonObject.put("BankName", getBankName(bankLiveData.value))
            jsonObject.put("SelectedDamageTypes", damageTypesLiveData.value?.let { ClaimUtils().getDamageTypeIds(it) })
            jsonObject.put("IsCompleted", false)
            jsonObject.put("CRStatusID", 1)
            jsonObject.put("SelectedDocumentCount", documentsLiveData.value?.size)
            jsonObject.put("SelectedDocuments", documentsLiveData.value?.let { ClaimUtils().getDocumentsJson(it) })
            jsonObject.put("MissedDocuments", missedDocumentsLiveData.value?.let { ClaimUtils().getDocumentsJson(it) })
            jsonObject.put("DeletedImages", "")
            jsonObject.put("CRTypeName", "")
            jsonObject.put("CRDetailTypeName", "")
            jsonObject.put("InsuranceCompanyName", getInsuranceName(insuranceCompanyLiveData.value))
            jsonObject.put("VehiclePlateTypeName", plateTypeNameLiveData.value)
            jsonObject.put("CRRequestID", 0)
            jsonObject.put("CRTypeDetailIDs", crTypeDetailIdsLiveData.value ?: 1)
            jsonObject.put("ClaimSourceId", 8)
            jsonObject.put("ClaimantLegalStatusID", legalStatusLiveData.value ?: 0)
            jsonObject.put("EStageID", partyEntity.value?.getEStageID() ?: 0)
            jsonObject.put("EStageDate", ClaimUtils().getCurrentDateTime())
            jsonObject.put("SourceID", 8)
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
            // CitizenTypeId is "1" when the stored national id starts with 1, and "2" for anything
            // else, including an empty id.
            val nationalId = AppUtils.getPreferences(mContext).getString(PrefKeys.PREF_ECR_NationId, "")!!
            if (nationalId.startsWith("1")) {
                jsonObject.put("CitizenTypeId", "1")
            } else {
                jsonObject.put("CitizenTypeId", "2")
            }
            jsonObject.put("EstimateClaimAmountId", partyEntity.value?.getEstimateClaimAmountId())
            jsonObject.put("PartyTypeID", liabilityPercentLiveData.value ?: 3)
            Log.d(
                "UNDER_LOGPRINT",
                " AddClaimViewMOdel update claim getClaimParams EstimateClaimAmountId : "
                        + partyEntity.value?.getEstimateClaimAmountId().toString()
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    /**
     * Checks the third party's details in order and returns the first failure: name, id, a valid
     * id, mobile present, then a mobile of 10 characters starting with "05", then an email that is
     * present and valid. Example: "0512345678" with a well-formed email passes.
     */
    fun validateThirdParty(): Pair<Boolean, String> {
        if (CityAddressFormatter.isEmpty(thirdPartyNameLiveData.value)) {
            return Pair(false, mContext.getString(R.string.rc_ci_third_party_name))
        }
        if (CityAddressFormatter.isEmpty(thirdPartyIdLiveData.value)) {
            return Pair(false, mContext.getString(R.string.third_party_id_number))
        }
        if (!AppUtils.isValidIdNumber(thirdPartyIdLiveData.value)) {
            return Pair(
                false,
                mContext.getString(R.string.third_party) + "\n" + mContext.getString(R.string.validation_valid_id_number)
            )
        }
        if (CityAddressFormatter.isEmpty(thirdPartyMobileLiveData.value)) {
            return Pair(false, mContext.getString(R.string.third_party_phone_number))
        }
        // Any mobile that fails the 10-character "05" test falls through to the mobile-number
        // message at the end.
        if (CityAddressFormatter.isEmpty(thirdPartyMobileLiveData.value) || thirdPartyMobileLiveData.value?.trim()?.length!! == 10) {
            if (thirdPartyMobileLiveData.value.toString().trim().substring(0, 2) == "05") {
                if (CityAddressFormatter.isEmpty(thirdPartyEmailLiveData.value)) {
                    return Pair(
                        false,
                        mContext.getString(R.string.third_party) + "\n" + mContext.getString(R.string.add_ticker_enter_email_address)
                    )
                }
                if (!CityAddressFormatter.isEmpty(thirdPartyEmailLiveData.value) && !AppUtils.isValidEmail(thirdPartyEmailLiveData.value)) {
                    return Pair(
                        false,
                        mContext.getString(R.string.third_party) + "\n" + mContext.getString(R.string.add_ticker_enter_valid_email_address)
                    )
                }
                return Pair(true, "")
            }
        }
        return Pair(
            false,
            mContext.getString(R.string.third_party) + "\n" + mContext.getString(R.string.mobile_number_validation)
        )
    }

    /**
     * Requests the city list in the given culture, with InsuranceCompanyId "0".
     */
    fun getCities(culture: String): LiveData<Resource<List<CityEntity>>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Culture", culture)
            jsonObject.put("InsuranceCompanyId", "0")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.getCities(jsonObject.toString())
    }

    /**
     * Validates one zero-based step and returns whether it passed and the message to show; the
     * fragment reaches it through validateStep. Pages 0 to 2 have their own functions, pages 3 and
     * 4 are checked inline, and any other page, such as the review step, passes.
     */
    fun validatePage(pagePosition: Int): Pair<Boolean, String> {
        when (pagePosition) {
            0 -> return validateVehiclePage()
            1 -> return validateInsurancePage()
            2 -> return validateAccidentPage()
            3 -> {
                // The payment step needs a bank, a receiving city and an IBAN, checked in that
                // order.
                if (bankLiveData.value == null) {
                    return Pair(false, mContext.getString(R.string.label_bank_name))
                } else if (receivingCityLiveData.value == null) {
                    return Pair(false, mContext.getString(R.string.nonnajm_dialog_receivingcity))
                } else if (CityAddressFormatter.isEmpty(ibanLiveData.value)) {
                    return Pair(false, mContext.getString(R.string.new_claim_payment_iban_number_validation))
                } else {
                    // The IBAN must be at least 22 characters and must not start with "SA" in any
                    // case, since the prefix is added when the request is built. Example:
                    // "0380000000608010167519" (22 characters) passes; a 21-character value, or
                    // one starting with "sa" or "SA", fails.
                    if (ibanLiveData.value != null && ibanLiveData.value?.length!! < 22) {
                        return Pair(false, mContext.getString(R.string.new_claim_payment_valid_iban_number_validation))
                    }
                    return if (ibanLiveData.value?.startsWith("SA", true) == true) {
                        Pair(false, mContext.getString(R.string.new_claim_payment_valid_iban_number_validation))
                    } else {
                        Pair(true, "")
                    }
                }
            }
            4 -> {
                // Documents must be set, satisfy validateAttachments and be non-empty, and no
                // missed documents may remain.
                if (documentsLiveData.value == null) {
                    return Pair(false, mContext.getString(R.string.add_attachment))
                } else if (!validateAttachments()) {
                    return Pair(false, errorMessage)
                } else {
                    val documents = documentsLiveData.value
                    if (documents != null && documents.isEmpty()) {
                        return Pair(false, mContext.getString(R.string.add_attachment))
                    }
                    val missedDocuments = missedDocumentsLiveData.value
                    if (missedDocuments != null && missedDocuments.isNotEmpty()) {
                        return Pair(false, mContext.getString(R.string.add_attachment))
                    }
                    return Pair(true, "")
                }
            }
            else -> return Pair(true, "")
        }
    }

    /**
     * Validates the vehicle step. Checks run in order and the first failure wins: leasing details,
     * owner, owner mobile and email, address, vehicle id, driver, license, plate type and plate,
     * then driver age.
     */
    private fun validateVehiclePage(): Pair<Boolean, String> {
        val addressResult = getAddressErrorMessage()
        val thirdPartyResult = validateThirdParty()
        // A chosen plate type above 0 first rebuilds the plate text from the plate control's
        // prefix, suffix and digits, so plateNumberLiveData matches the control before anything
        // reads it.
        if (saudiPlateTypeLiveData.value != null && saudiPlateTypeLiveData.value!! > 0) {
            numberPlateControlLiveData.value?.let { control ->
                saudiPlateTypeLiveData.value?.let { plateType ->
                    plateNumberLiveData.value = ClaimUtils().getPlateNumber(
                        control.getPlateNoPrefix(),
                        control.getPlateNoSufix(),
                        control.getPlateNoWithoutPrefixSuffix(),
                        plateType
                    )
                }
            }
        }
        // The third-party checks count only when leasing is set. The address and third-party
        // results are computed on every call, before any check.
        if (isVehicleLeasing() && !thirdPartyResult.first) {
            return thirdPartyResult
        }
        if (CityAddressFormatter.isEmpty(ownerNameLiveData.value)) {
            return Pair(false, mContext.getString(R.string.rc_ci_owner_name))
        }
        if (CityAddressFormatter.isEmpty(ownerIdLiveData.value)) {
            return Pair(false, mContext.getString(R.string.owner_id_number))
        }
        if (!AppUtils.isValidIdNumber(ownerIdLiveData.value)) {
            return Pair(false, mContext.getString(R.string.validation_valid_id_number))
        }
        if (CityAddressFormatter.isEmpty(ownerMobileLiveData.value)) {
            return Pair(false, mContext.getString(R.string.owner_phone_number))
        }
        // The owner's mobile must be 10 characters starting with "05". Every check below runs only
        // in that case; any other number ends in the mobile-number message at the end.
        if (CityAddressFormatter.isEmpty(ownerMobileLiveData.value) || ownerMobileLiveData.value?.trim()?.length!! == 10) {
            if (ownerMobileLiveData.value.toString().trim().substring(0, 2) == "05") {
                if (CityAddressFormatter.isEmpty(ownerEmailLiveData.value)) {
                    return Pair(false, mContext.getString(R.string.add_ticker_enter_email_address))
                }
                if (!CityAddressFormatter.isEmpty(ownerEmailLiveData.value) && !AppUtils.isValidEmail(ownerEmailLiveData.value)) {
                    return Pair(false, mContext.getString(R.string.add_ticker_enter_valid_email_address))
                }
                if (!addressResult.first) {
                    return addressResult
                }
                // A vehicle id type is required unless the vehicle is marked not available.
                if (isVehicleNotAvailableLiveData.value != null && isVehicleNotAvailableLiveData.value == false && vehicleIdTypeLiveData.value == null
                    || isVehicleNotAvailableLiveData.value == null && vehicleIdTypeLiveData.value == null
                ) {
                    return Pair(false, mContext.getString(R.string.claim_select_vehicle_type))
                }
                if (isVehicleNotAvailableLiveData.value != null && isVehicleNotAvailableLiveData.value == false && CityAddressFormatter.isEmpty(vehicleIdNumberLiveData.value)
                    || isVehicleNotAvailableLiveData.value == null && CityAddressFormatter.isEmpty(vehicleIdNumberLiveData.value) && vehicleIdNumberLiveData.value.toString().length != 9
                ) {
                    if (vehicleIdTypeLiveData.value != 2) {
                        return Pair(false, mContext.getString(R.string.ncd_enter_vehicle_sequence_no))
                    }
                    return Pair(false, mContext.getString(R.string.activity_ncd_custom_card_id_hint))
                }
                // A custom id (type 2) must be exactly 9 characters with no "."; a sequence number
                // (type 1) must not contain ".".
                if (vehicleIdTypeLiveData.value == 2 && vehicleIdNumberLiveData.value.toString().length != 9) {
                    return Pair(false, mContext.getString(R.string.custom_id_validation_))
                }
                if (vehicleIdTypeLiveData.value == 1 && vehicleIdNumberLiveData.value.toString().length == 0
                    && vehicleIdNumberLiveData.value.toString().length >= 15
                ) {
                    return Pair(false, mContext.getString(R.string.custom_id_validation))
                }
                if (vehicleIdTypeLiveData.value == 2 && vehicleIdNumberLiveData.value.toString().contains(".")) {
                    return Pair(false, mContext.getString(R.string.custom_id_validation_))
                }
                if (vehicleIdTypeLiveData.value == 1 && vehicleIdNumberLiveData.value.toString().contains(".")) {
                    return Pair(false, mContext.getString(R.string.custom_id_validation))
                }
                // While isDriverOwnerFlag is set, the driver's name and id are required, and the
                // id must have at least 9 characters and pass isValidIdNumber.
                if (isDriverOwnerFlag && (isSameDriverLiveData.value == null || isSameDriverLiveData.value == false)
                    && CityAddressFormatter.isEmpty(driverNameLiveData.value)
                ) {
                    return Pair(false, mContext.getString(R.string.claim_DriverName))
                }
                if (isDriverOwnerFlag && isSameDriverLiveData.value != null && isSameDriverLiveData.value == true
                    && CityAddressFormatter.isEmpty(driverNameLiveData.value)
                ) {
                    return Pair(false, mContext.getString(R.string.claim_DriverName))
                }
                if (isDriverOwnerFlag && (isSameDriverLiveData.value == null || isSameDriverLiveData.value == false)
                    && CityAddressFormatter.isEmpty(driverIdLiveData.value)
                ) {
                    return Pair(false, mContext.getString(R.string.claim_DriverIDNumber_validation))
                }
                if (isDriverOwnerFlag && (isSameDriverLiveData.value == null || isSameDriverLiveData.value == true)
                    && CityAddressFormatter.isEmpty(driverIdLiveData.value)
                ) {
                    return Pair(false, mContext.getString(R.string.claim_DriverIDNumber_validation))
                }
                if (isDriverOwnerFlag && !CityAddressFormatter.isEmpty(driverIdLiveData.value)) {
                    if (driverIdLiveData.value?.length!! < 9) {
                        return Pair(false, mContext.getString(R.string.claim_valid_DriverIDNumber))
                    }
                }
                if (isDriverOwnerFlag && !AppUtils.isValidIdNumber(driverIdLiveData.value)) {
                    return Pair(false, mContext.getString(R.string.validation_valid_id_number))
                }
                // TPL claims need a license type other than 0.
                if (isTplClaim() && (licenseTypeIdLiveData.value == null || licenseTypeIdLiveData.value == 0)) {
                    return Pair(false, mContext.getString(R.string.activity_vehicle_info_hint_license_type))
                }
                // A plate type other than null and 0 is required; otherwise the plate-type message
                // below is returned. Types 1 and 3 also need a vehicle type, and the plate control
                // must accept its fields.
                if (saudiPlateTypeLiveData.value != null && saudiPlateTypeLiveData.value != 0) {
                    if ((saudiPlateTypeLiveData.value == 1 || saudiPlateTypeLiveData.value == 3) && vehicleTypeIdLiveData.value == null) {
                        return Pair(false, mContext.getString(R.string.activity_vehicle_info_hint_registration_type))
                    }
                    if (numberPlateControlLiveData.value != null) {
                        val control = numberPlateControlLiveData.value
                        if (control != null && !control.validateRequiredFields(
                                AppUtils.getPreferences(mContext).getString(PrefKeys.PREF_LANGUAGE, "en").toString()
                            )
                        ) {
                            return Pair(false, mContext.getString(R.string.plate_number_validation_message))
                        }
                    }
                    // Age ranges are checked only for a filled date: a Gregorian date of
                    // "0001/01/01" and a Hijri date of "//" are skipped. A Hijri date must also
                    // pass ClaimUtils' date check before its age is checked.
                    if (driverBdTypeLiveData.value == 2 && driverGregorianDobLiveData.value != null
                        && driverGregorianDobLiveData.value != ""
                        && driverGregorianDobLiveData.value.toString() != "0001/01/01"
                    ) {
                        if (!ClaimUtils().isGregorianAgeInRange(driverGregorianDobLiveData.value!!)) {
                            return Pair(false, mContext.getString(R.string.please_enter_age_btw_range))
                        }
                    }
                    if (driverBdTypeLiveData.value == 1 && driverHijriDobLiveData.value != null
                        && driverHijriDobLiveData.value != "" && driverHijriDobLiveData.value != "//"
                    ) {
                        if (ClaimUtils().isInvalidHijriDate(driverHijriDobLiveData.value!!)) {
                            return Pair(false, mContext.getString(R.string.please_enter_valid_date))
                        }
                    }
                    if (driverBdTypeLiveData.value == 1 && driverHijriDobLiveData.value != null
                        && driverHijriDobLiveData.value != "" && driverHijriDobLiveData.value != "//"
                    ) {
                        if (!ClaimUtils().isHijriAgeInRange(driverHijriDobLiveData.value!!)) {
                            return Pair(false, mContext.getString(R.string.please_enter_age_btw_range))
                        }
                    }
                    return Pair(true, "")
                }
                return Pair(false, mContext.getString(R.string.activity_vehicle_info_hint_plate_type))
            }
        }
        return Pair(false, mContext.getString(R.string.mobile_number_validation))
    }

    /**
     * Checks the insurer and then requires a set, non-zero insurance type. After that it needs the
     * policy number, the claimant's name, a valid id, a valid email, a mobile of at least 9
     * characters, and a registration type of 0 or more. A claimant who is not the owner needs a
     * legal status above 0, and TPL claims need the agency number for status 1 or the other
     * verification for status 2.
     */
    private fun validateInsurancePage(): Pair<Boolean, String> {
        if (insuranceCompanyLiveData.value == null) {
            return Pair(false, mContext.getString(R.string.claim_receiving_details_insurance_name))
        }
        if (insuranceTypeLiveData.value != null && insuranceTypeLiveData.value != 0) {
            if (CityAddressFormatter.isEmpty(policyNoLiveData.value)) {
                return Pair(false, mContext.getString(R.string.rc_ci_policy_no))
            }
            if (CityAddressFormatter.isEmpty(claimantNameLiveData.value)) {
                return Pair(false, mContext.getString(R.string.claimant_name))
            }
            if (CityAddressFormatter.isEmpty(claimantIdLiveData.value)) {
                return Pair(false, mContext.getString(R.string.claimant_id_number))
            }
            if (!AppUtils.isValidIdNumber(claimantIdLiveData.value)) {
                return Pair(false, mContext.getString(R.string.validation_valid_id_number))
            }
            if (CityAddressFormatter.isEmpty(claimantEmailLiveData.value)) {
                return Pair(false, mContext.getString(R.string.enter_claimant_email_id))
            }
            if (!AppUtils.isValidEmail(claimantEmailLiveData.value)) {
                return Pair(false, mContext.getString(R.string.add_ticker_enter_valid_email_address))
            }
            if (CityAddressFormatter.isEmpty(claimantMobileLiveData.value)) {
                return Pair(false, mContext.getString(R.string.claimant_mobile_number))
            }
            if (!CityAddressFormatter.isEmpty(claimantMobileLiveData.value)) {
                if (claimantMobileLiveData.value?.length!! < 9) {
                    return Pair(false, mContext.getString(R.string.activity_accident_report_inquiry_mobile_no_validation))
                }
            }
            if (registrationTypeLiveData.value != null && registrationTypeLiveData.value!! >= 0) {
                if (isClaimantOwnerLiveData.value == null || isClaimantOwnerLiveData.value == false) {
                    if (legalStatusLiveData.value == null || legalStatusLiveData.value!! <= 0) {
                        return Pair(false, mContext.getString(R.string.legal_status))
                    }
                }
                if (isTplClaim() && legalStatusLiveData.value == 1 && agencyNumberLiveData.value.isNullOrEmpty()) {
                    return Pair(false, mContext.getString(R.string.please_enter_agency_number))
                }
                if (isTplClaim() && legalStatusLiveData.value == 2 && anotherVerificationLiveData.value.isNullOrEmpty()) {
                    return Pair(false, mContext.getString(R.string.please_enter_another_step_verification))
                }
                return Pair(true, "")
            }
            return Pair(false, mContext.getString(R.string.vehicle_registration_validation))
        }
        return Pair(false, mContext.getString(R.string.claim_insurance_type))
    }

    /**
     * Checks the case type and the damage types first. Then, by case type, it checks the report
     * type, report number, date and time (type 2) or the case number (type 1), then both
     * liabilities, the accident city and the claim amount.
     */
    private fun validateAccidentPage(): Pair<Boolean, String> {
        // Both liabilities are parsed up front after "%" and spaces are removed. A value that
        // still holds other characters makes toInt throw before any check runs.
        val receiverLiability = receiverLiabilityLiveData.value?.replace("%", "")?.replace(" ", "")?.toInt()
        val requesterLiability = requesterLiabilityLiveData.value?.replace("%", "")?.replace(" ", "")?.toInt()
        if (caseTypeLiveData.value == null) {
            return Pair(false, mContext.getString(R.string.label_case_type))
        }
        if (damageTypesLiveData.value != null && !damageTypesLiveData.value.isNullOrEmpty()) {
            if (caseTypeLiveData.value == 2 && crTypeLiveData.value == null) {
                return Pair(false, mContext.getString(R.string.label_case_report_type))
            }
            if (caseTypeLiveData.value == 1 && CityAddressFormatter.isEmpty(caseNumberLiveData.value)) {
                return Pair(false, mContext.getString(R.string.case_number_label))
            }
            if (caseTypeLiveData.value == 2 && CityAddressFormatter.isEmpty(reportNoLiveData.value)) {
                return Pair(false, mContext.getString(R.string.report_number_label))
            }
            if (caseTypeLiveData.value == 2 && CityAddressFormatter.isEmpty(accidentDateLiveData.value)) {
                return Pair(false, mContext.getString(R.string.label_accident_date))
            }
            if (caseTypeLiveData.value == 2 && CityAddressFormatter.isEmpty(accidentTimeLiveData.value)) {
                return Pair(false, mContext.getString(R.string.label_accident_time))
            }
            if (CityAddressFormatter.isEmpty(requesterLiabilityLiveData.value)) {
                return Pair(false, mContext.getString(R.string.ecr_liability))
            }
            if (CityAddressFormatter.isEmpty(receiverLiabilityLiveData.value)) {
                return Pair(false, mContext.getString(R.string.ecr_receiverliability))
            }
            if (cityLiveData.value == null) {
                return Pair(false, mContext.getString(R.string.label_accident_location))
            }
            // The claim amount passes only when it is set and PREF_CLAIM_AMOUNT is stored. For
            // case type 2 with insurance type 2, liabilities that sum to more than 100 fail: 60
            // and 50 give 110 and are refused, while 50 and 50 pass.
            if (claimAmountLiveData.value != null && !isClaimAmountPrefEmpty()) {
                if (caseTypeLiveData.value == 2) {
                    if (receiverLiability!! + requesterLiability!! > 100) {
                        if (insuranceTypeLiveData.value == 2) {
                            return Pair(false, mContext.getString(R.string.liability_validation))
                        }
                    }
                }
                return Pair(true, "")
            }
            return Pair(false, mContext.getString(R.string.ecr_claim_amount))
        }
        return Pair(false, mContext.getString(R.string.label_damage_type))
    }

    /**
     * getClaimParams is built twice, once for the log and once for the request. The time fields
     * from ClaimUtils.getCurrentDateTime can therefore differ between the two.
     */
    fun submitClaim(): LiveData<Resource<ClaimSubmitResult>> {
        AppLogger.debug("getClaimParams " + getClaimParams())
        return projectRepository.submitClaim(getClaimParams().toString())
    }

    fun isVehicleLeasing(): Boolean {
        return isVehicleLeasingLiveData.value == true
    }

    @Throws(JSONException::class)
    fun getRmiCrDocuments(CRID: String): LiveData<Resource<RMICRDocumentResponse>> {
        val jsonObject = JSONObject()
        jsonObject.put("CRID", CRID)
        jsonObject.put("Culture", AppUtils.getCulture(mContext))
        jsonObject.put("SourceID", "1")
        jsonObject.put("IsNewTPLClaim", isNewClaimFlag)
        jsonObject.put("isCompliedWithNewTPLChanges", isCompliedFlag)
        return projectRepository.getRMICRDocuments(jsonObject.toString())
    }

    /**
     * Prefills the claimant from the logged-in user's stored number, email, name and national id,
     * and selects the full address. initialize calls this, so these fields are reset each time the
     * form's view is created.
     */
    fun fillClaimantDetails() {
        claimantMobileLiveData.value = AppUtils.getPreferences(mContext).getString(PrefKeys.PREF_ECR_NUMBER, "")
        isFullAddressLiveData.value = true
        claimantEmailLiveData.value = AppUtils.getPreferences(mContext).getString(PrefKeys.PREF_ECR_EMAIL, "")
        claimantNameLiveData.value = AppUtils.getUserName(mContext)
        claimantIdLiveData.value = AppUtils.getPreferences(mContext).getString(PrefKeys.PREF_ECR_NationId, "")
        nationalIdValue = AppUtils.getPreferences(mContext).getString(PrefKeys.PREF_ECR_NationId, "").toString()
    }

    /**
     * Asks for an OTP for the logged-in user's number, with the OTP type for claim submission.
     * VersionCode is put twice, and JSONObject keeps the later value, the app's version code.
     */
    fun sendClaimOtp(): LiveData<Resource<SendClaimOTPResult>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("IsBlocked", true)
            jsonObject.put("Id", AppUtils.intToNumber(0))
            jsonObject.put("MobileUserId", AppUtils.intToNumber(0))
            jsonObject.put("VerificationCode", "")
            jsonObject.put("ExpirationDate", ClaimUtils().getCurrentDateTime())
            jsonObject.put("IsVerified", true)
            jsonObject.put("VersionCode", "")
            jsonObject.put("CreatedBy", 0)
            jsonObject.put("CreatedDate", ClaimUtils().getCurrentDateTime())
            jsonObject.put("UpdatedBy", 0)
            jsonObject.put("UpdatedDate", ClaimUtils().getCurrentDateTime())
            jsonObject.put("DACaseID", AppUtils.intToNumber(0))
            jsonObject.put("CasepartyId", AppUtils.intToNumber(0))
            jsonObject.put("RegistrationId", AppUtils.intToNumber(pref.getInt(PrefKeys.PREF_ECR_RegistrationId)))
            jsonObject.put("NationalId", pref.getString(PrefKeys.PREF_ECR_NationId))
            jsonObject.put("MobileNumber", pref.getString(PrefKeys.PREF_ECR_NUMBER))
            jsonObject.put("OTPTypeId", AppUtils.intToNumber(PrefKeys.OtpType.NON_ECRClaim_Submit.value))
            jsonObject.put("SourceId", "8")
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.sendClaimOTP(jsonObject.toString())
    }

    fun setCityList(cityEntity: List<CityEntity>) {
        cityListLiveData.value = cityEntity
    }

    fun setClaimDropDown(claimDropDownEntity: ClaimDropDownEntity) {
        dropDownLiveData.value = claimDropDownEntity
    }

    fun getClaimSettings(): LiveData<Resource<GetClaimSettingsResult>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("NationalId", pref.getString(PrefKeys.PREF_ECR_NationId))
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.getClaimSettings(jsonObject.toString())
    }

    /**
     * Must run before most other methods, because it sets mContext. AddClaimFragment calls it from
     * onCreateView.
     */
    fun initialize(context: Context) {
        mContext = context
        fillClaimantDetails()
    }

    /**
     * Sends the entered code with the CR id and the same OTP type as sendClaimOtp.
     */
    fun verifyClaimOtp(_finalOTP: String, cRId: Int): LiveData<Resource<ClaimOTPVerificationResult>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("NationalId", AppUtils.stringToNumber(pref.getString(PrefKeys.PREF_ECR_NationId)))
            jsonObject.put("MobileNumber", pref.getString(PrefKeys.PREF_ECR_NUMBER))
            jsonObject.put("VerificationCode", _finalOTP)
            jsonObject.put("CRId", AppUtils.intToNumber(cRId))
            jsonObject.put("OTPTypeId", AppUtils.intToNumber(PrefKeys.OtpType.NON_ECRClaim_Submit.value))
            jsonObject.put("SourceID", "8")
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.verifyClaimOTP(jsonObject.toString())
    }

    /**
     * Sets the form's live data and images to null when the screen is destroyed. It does not touch
     * the plain flags and strings, accidentTimeLiveData, receiverLiabilityLiveData,
     * driverPhoneLiveData, or the holders declared after init, such as claimFieldIds,
     * receivingCity, claimMode and the IBAN-check fields; those keep their values.
     */
    fun clearData() {
        partyEntity.value = null
        claimImages = null
        isCorporateLiveData.value = null
        corporateOwnerIdLiveData.value = null
        crIdLiveData.value = null
        crNumberLiveData.value = null
        crTypeNameLiveData.value = null
        crTypeDetailIdsLiveData.value = null
        daCaseNumberLiveData.value = null
        crStageIdLiveData.value = null
        crStatusIdLiveData.value = null
        isNewClaimLiveData.value = null
        caseStatusLiveData.value = null
        caseTypeLiveData.value = null
        caseStageLiveData.value = null
        caseInfoIdLiveData.value = null
        casePartyIdLiveData.value = null
        thirdPartyNameLiveData.value = null
        thirdPartyIdLiveData.value = null
        thirdPartyMobileLiveData.value = null
        thirdPartyEmailLiveData.value = null
        isVehicleLeasingLiveData.value = null
        isLeasingOwnerLiveData.value = null
        isFullAddressLiveData.value = null
        shortAddressLiveData.value = null
        buildingNoLiveData.value = null
        streetLiveData.value = null
        secondaryNoLiveData.value = null
        districtLiveData.value = null
        postalCodeLiveData.value = null
        cityNameLiveData.value = null
        agencyNumberLiveData.value = null
        anotherVerificationLiveData.value = null
        ownerNameLiveData.value = null
        ownerIdLiveData.value = null
        ownerMobileLiveData.value = null
        ownerEmailLiveData.value = null
        vehicleModelLiveData.value = null
        manufactureYearLiveData.value = null
        isVehicleNotAvailableLiveData.value = null
        vehicleIdTypeLiveData.value = null
        vehicleIdNumberLiveData.value = null
        isSameDriverLiveData.value = null
        driverNameLiveData.value = null
        driverIdLiveData.value = null
        licenseTypeIdLiveData.value = null
        driverEmailLiveData.value = null
        driverGregorianDobLiveData.value = null
        driverHijriDobLiveData.value = null
        driverBdTypeLiveData.value = null
        saudiPlateTypeLiveData.value = null
        plateTypeNameLiveData.value = null
        vehicleTypeIdLiveData.value = null
        vehicleTypeLiveData.value = null
        licenseTypeLiveData.value = null
        numberPlateControlLiveData.value = null
        plateNumberLiveData.value = null
        insuranceCompanyIndexLiveData.value = null
        insuranceCompanyLiveData.value = null
        insuranceTypeLiveData.value = null
        policyNoLiveData.value = null
        isInsuredLiveData.value = null
        isClaimantOwnerLiveData.value = null
        claimantNameLiveData.value = null
        claimantIdLiveData.value = null
        registrationTypeLiveData.value = null
        claimantMobileLiveData.value = null
        legalStatusLiveData.value = null
        legalStatusNameLiveData.value = null
        damageTypesLiveData.value = null
        damageTypeIdLiveData.value = null
        crTypeLiveData.value = null
        requesterLiabilityLiveData.value = null
        reportNoLiveData.value = null
        caseNumberLiveData.value = null
        accidentDateLiveData.value = null
        caseRegistrationTimeLiveData.value = null
        cityLiveData.value = null
        estimate.value = null
        claimAmountLiveData.value = null
        bankLiveData.value = null
        receivingCityLiveData.value = null
        bankIdLiveData.value = null
        ibanLiveData.value = null
        documentsLiveData.value = null
        missedDocumentsLiveData.value = null
    }

    /**
     * Clears the third party's details together with the ids the last IBAN check recorded.
     */
    fun clearThirdPartyData() {
        thirdPartyNameLiveData.value = null
        thirdPartyIdLiveData.value = null
        thirdPartyMobileLiveData.value = null
        thirdPartyEmailLiveData.value = null
        mobileValue = ""
        tplNumberValue = ""
    }

    /**
     * Asks for the unfinished steps of a saved claim by its CR id.
     */
    fun getUnfinishedProcess(cRId: Int): LiveData<Resource<UnfinishedProcessResultData>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("NationalId", AppUtils.stringToNumber(pref.getString(PrefKeys.PREF_ECR_NationId)))
            jsonObject.put("MobileNumber", pref.getString(PrefKeys.PREF_ECR_NUMBER))
            jsonObject.put("CRId", AppUtils.intToNumber(cRId))
            jsonObject.put("SourceID", "8")
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.getUnfinishedProcess(jsonObject.toString())
    }

    /**
     * Sends the same body as submitClaim to the update request.
     */
    fun updateClaim(): LiveData<Resource<UpdateClaimResult>> {
        return projectRepository.updateClaim(getClaimParams().toString())
    }

    /**
     * Builds the email-change body from the given context's preferences rather than from mContext.
     */
    fun updateEmail(email: String, context: Context): LiveData<Resource<UpdateEmailResponse>> {
        val jsonObject = JSONObject()
        val preferences = AppUtils.getPreferences(context)
        jsonObject.put("RegistrationId", preferences?.getInt(PrefKeys.PREF_ECR_RegistrationId, 0))
        jsonObject.put("Email", email)
        val nationalIdPreferences = AppUtils.getPreferences(context)
        jsonObject.put("NationalId", nationalIdPreferences?.getString(PrefKeys.PREF_ECR_NationId, ""))
        jsonObject.put("SourceID", "1")
        jsonObject.put("VersionCode", AppUtils.getVersionCode(context))
        jsonObject.put("Culture", AppUtils.getCulture(context))
        MutableLiveData<Resource<UpdateEmailResponse>>().value = Resource.Loading()
        return projectRepository.updateEmail(jsonObject.toString()) as MutableLiveData<Resource<UpdateEmailResponse>>
    }

    fun updateNajmRmi(json: String): LiveData<ECRApiStage<NajmRMIUpdateResponse>> {
        return projectRepository.updateNajmRMI(json.toString())
    }

    /**
     * Stores the documents in the local data source on viewModelScope, so the insert is cancelled
     * if the view model is cleared first.
     */
    fun insertAttachment(claimDocuments: ArrayList<ClaimDocumentDB>) {
        viewModelScope.launch {
            localDataSource.insertClaimDocuments(claimDocuments)
        }
    }

    /**
     * Sends the IBAN with its "SA" prefix and the id of the holder to check. The owner's id is
     * sent unless the claimant's legal status is 1 and checkVerifyIban is true; then the
     * claimant's id is sent. AddClaimFragment passes its stepCompleted flag here and flips it for
     * one retry.
     */
    fun verifyIban(checkVerifyIban: Boolean): LiveData<Resource<VerifyIbanNoValidResponse>> {
        val jsonObject = JSONObject()
        try {
            val ibanPrefix = ibanLiveData.value.toString().trim().substring(0, 2)
            // Example: "0380000000608010167519" is sent and recorded as
            // "SA0380000000608010167519"; a value that already starts with "SA" is sent as it is.
            otpCodeValue = if (ibanPrefix != "SA") "SA" + ibanLiveData.value.toString() else ibanLiveData.value.toString()
            mobileValue = thirdPartyIdLiveData.value.toString()
            val ibanNumberPrefix = ibanLiveData.value.toString().trim().substring(0, 2)
            jsonObject.put(
                "IbanNumber",
                if (ibanNumberPrefix != "SA") "SA" + ibanLiveData.value.toString() else ibanLiveData.value
            )
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
            if (legalStatusLiveData.value != 1 || !checkVerifyIban) {
                jsonObject.put("Ownerid", ownerIdLiveData.value)
                tplNumberValue = ownerIdLiveData.value.toString()
            } else {
                jsonObject.put("Ownerid", claimantIdLiveData.value)
                tplNumberValue = claimantIdLiveData.value.toString()
            }
            jsonObject.put("sourceid", "8")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.verifyIbanNo(jsonObject.toString())
    }

    fun getBanks(): LiveData<Resource<List<BankEntity>>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("NationalId", pref.getString(PrefKeys.PREF_ECR_NationId))
            jsonObject.put("SourceID", "1")
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonObject.put("Culture", AppUtils.getCulture(mContext))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.getBanks(jsonObject.toString())
    }

    /**
     * True when the towing, computer-checkup or other amount is above 0.
     */
    fun hasAdditionalExpenses(claimEstimateAmountData: EstimateEntity): Boolean {
        if (claimEstimateAmountData.getTowingservicesAmount() != null && claimEstimateAmountData.getTowingservicesAmount()!! > 0.0) {
            return true
        }
        if (claimEstimateAmountData.getComputerCheckupAmount() != null && claimEstimateAmountData.getComputerCheckupAmount()!! > 0.0) {
            return true
        }
        if (claimEstimateAmountData.getOtherAmount() != null && claimEstimateAmountData.getOtherAmount()!! > 0.0) {
            return true
        }
        return false
    }

    /**
     * National-address fields used by getAddressErrorMessage and getClaimParams;
     * shortAddressLiveData is the short-address alternative.
     */
    var buildingNoLiveData = MutableLiveData<String>()
    var streetLiveData = MutableLiveData<String>()
    var secondaryNoLiveData = MutableLiveData<String>()
    var districtLiveData = MutableLiveData<String>()
    var postalCodeLiveData = MutableLiveData<String>()
    var cityNameLiveData = MutableLiveData<String>()
    var shortAddressLiveData = MutableLiveData<String>()

    init {
        Log.e("TAG", " Log.............")
        // claimImages starts as an empty list, and clearData later sets it to null.
        claimImages = emptyList()
    }


    private fun getCRMAttachmentForRMI(crmRef: Int, selectedList: List<CRDocumentEntity>) {
        viewModelScope.launch {
            if (crmRef > 0 && selectedList.isNotEmpty()) {
                try {
                    selectedList.forEachIndexed { index, doc ->
                        uploadAttachment(doc, index)
                        // short pause between attachments
                        Thread.sleep(100)
                    }
                    uploadCrmDocuments(selectedList)
                } catch (e: Exception) {
                    AppLogger.error("getCRMAttachmentFromDB ${e.message}")
                    claimUploadDocDelegate.hideProgress()
                }
            }
        }
    }


    // claims, the following-up half: the documents an RMI asks for (RMIClaimUploadDocumentFragment)
    fun setUploadListener(delegate: ClaimUploadDocDelegate) {
        claimUploadDocDelegate = delegate
    }

    /**
     * Sets the context without refilling the claimant, unlike initialize.
     */
    fun setContext(context: Context) {
        mContext = context
    }

    fun getRMICRDocuments(crId: String) = getRmiCrDocuments(crId)

    fun claimType() = caseTypeLiveData

    fun partyEntity() = partyEntity

    fun claimAmount() = claimAmountLiveData

    // claims, the following-up half: an RMI's edit (RMIEditClaimFragment) reads the claim under these names
    val ibanNumber get() = ibanLiveData
    /**
     * ibanNumber, ibanNumberData, ibanNo and accountNumber all return ibanLiveData.
     */
    val ibanNumberData get() = ibanLiveData
    val ownerId get() = ownerIdLiveData
    val claimantId get() = claimantIdLiveData
    val claimantLegalStatusId get() = legalStatusLiveData
    val thirdPartyId get() = thirdPartyIdLiveData
    val thirdPartyName get() = thirdPartyNameLiveData
    val thirdPartyMobile get() = thirdPartyMobileLiveData
    val thirdPartyEmail get() = thirdPartyEmailLiveData
    val vehicleLeasing get() = isVehicleLeasingLiveData
    val addressNational get() = isFullAddressLiveData
    val buildingNo get() = buildingNoLiveData
    val street get() = streetLiveData
    val secondaryNo get() = secondaryNoLiveData
    val district get() = districtLiveData
    val postalCode get() = postalCodeLiveData
    val city get() = cityNameLiveData
    val shortAddress get() = shortAddressLiveData
    val selectedBank get() = bankLiveData
    val licenseTypeId get() = licenseTypeIdLiveData
    val licenseTypeName get() = licenseTypeLiveData
    val claimDropDownData get() = dropDownLiveData
    val claimAmount get() = claimAmountLiveData
    val crId get() = crIdLiveData
    val crNumber get() = crNumberLiveData
    val crStageId get() = crStageIdLiveData
    val crTypeDetailIds get() = crTypeDetailIdsLiveData
    val daCaseNumber get() = daCaseNumberLiveData
    val newClaim get() = isNewClaimLiveData
    val corporateClaim get() = isCorporateLiveData
    val corporateOwnerId get() = corporateOwnerIdLiveData
    val caseNumber get() = caseNumberLiveData
    val caseRegistrationTime get() = caseRegistrationTimeLiveData
    val requestorLiability get() = requesterLiabilityLiveData
    val claimantName get() = claimantNameLiveData
    val claimantMobile get() = claimantMobileLiveData
    val ownerName get() = ownerNameLiveData
    val ownerMobile get() = ownerMobileLiveData
    val ownerEmailId get() = ownerEmailLiveData
    val policyNo get() = policyNoLiveData
    val reportNo get() = reportNoLiveData
    val driverName get() = driverNameLiveData
    val driverPhone get() = driverPhoneLiveData
    val driverGregorianDob get() = driverGregorianDobLiveData
    val driverHijriDob get() = driverHijriDobLiveData
    val vehiclePlateNumber get() = plateNumberLiveData
    val vehicleSequenceNumber get() = vehicleIdNumberLiveData
    val partyAccidentDate get() = accidentDateLiveData

    /** The fields the RMI lets the user edit, and the receiving city the claim goes to. */
    val claimFieldIds = MutableLiveData<List<Int>?>()
    val receivingCity = MutableLiveData<Int?>()

    // Kept from the claim as it was filed; the edit sends them back unchanged.
    val partyType = MutableLiveData<Any?>()
    val currentStageId = MutableLiveData<Any?>()
    val crRegistrationDate = MutableLiveData<Any?>()
    val crDate = MutableLiveData<Any?>()
    val claimFormType = MutableLiveData<Any?>()
    val cityId = MutableLiveData<Any?>()
    val cityEnglishName = MutableLiveData<Any?>()
    val caseInfoId = MutableLiveData<Any?>()
    val casePartyId = MutableLiveData<Any?>()
    val driverBdType = MutableLiveData<Any?>()
    val insuranceCompanyId = MutableLiveData<Any?>()
    val insuranceTypeId = MutableLiveData<Any?>()
    val insured = MutableLiveData<Any?>()
    val zipCode = MutableLiveData<Any?>()
    val claimantNotOwner = MutableLiveData<Any?>()
    val registrationType = MutableLiveData<Any?>()
    val manufactureYearId = MutableLiveData<Any?>()
    val notAvailable = MutableLiveData<Any?>()
    val vehicleId = MutableLiveData<Any?>()
    val driverIsOwner = MutableLiveData<Any?>()
    val driverId = MutableLiveData<Any?>()
    val driverDob = MutableLiveData<Any?>()
    val vehicleTypeId = MutableLiveData<Any?>()
    val saudiPlateTypeId = MutableLiveData<Any?>()
    val crTypeId = MutableLiveData<Any?>()
    val partyAccidentHijri = MutableLiveData<Any?>()

    /** The IBAN the claim was filed with (the edit asks again only when it changes). */
    val claimIban get() = ibanValue

    /** The last IBAN check's refusal, shown again while the IBAN and the party stay the same. */
    private var ibanRefusal = ""
    val validationMessage get() = ibanRefusal

    fun setValidationMessage(message: String) {
        ibanRefusal = message
    }

    /** The party the IBAN was last checked against. */
    fun selectedPartyId(): String = tplNumberValue

    fun setClaimantIdText(text: String) {
        claimantIdLiveData.value = text
    }

    fun setThirdPartyIdText(text: String) {
        thirdPartyIdLiveData.value = text
    }

    @JvmName("putClaimImages")
    fun setClaimImages(images: List<ClaimImageEntity>?) {
        claimImages = images
    }

    fun claimImages(cRId: Int?) = fetchClaimImages(cRId)

    fun claimDropDown(culture: String) = getClaimDropDown(culture)

    fun bankList() = getBanks()

    /** The edit screen marks no field in error before it checks them again. */
    fun resetFieldErrors() {}

    fun resetSectionErrors() {}

    /** The RMI's edit sent (UpdateNajmRMI), in the states the edit screen shows. */
    fun submitUpdate(json: String): LiveData<state.UiState<NajmRMIUpdateResponse>> = updateNajmRmi(json).map {
        when (it) {
            is ECRApiStage.Loading -> state.UiState.Loading()
            is ECRApiStage.Success -> state.UiState.Success(it.data)
            is ECRApiStage.ErrorState, is ECRApiStage.Unauthorized -> state.UiState.ErrorState()
            else -> state.UiState.Failure(Exception(it.message))
        }
    }

    // AddClaimFragment's names
    val driverBDType get() = driverBdTypeLiveData
    val partyTypeId get() = liabilityPercentLiveData
    val stepItems get() = pagerItemsLiveData
    val observableStepItems get() = getObjectionPagerItems()
    val damageTypes get() = damageTypesLiveData
    val claimDocuments get() = documentsLiveData
    /**
     * claimDocuments and selectedDocuments are both documentsLiveData. So the documents the step
     * collects are the same ones validateAndNavigate opens and validatePage checks.
     */
    val selectedDocuments get() = documentsLiveData
    /**
     * plateNumberControl holds the plate text; the NumberPlateControl itself lives in
     * numberPlateControlLiveData.
     */
    val plateNumberControl get() = plateNumberLiveData
    val isCorporateClaim get() = isCorporateLiveData
    /**
     * selectedCrStageId and currentStageId are the same holder.
     */
    val selectedCrStageId get() = currentStageId
    val accidentDate get() = accidentDateLiveData
    val accidentTime get() = accidentTimeLiveData
    /**
     * cityName is the Any? cityEnglishName holder, separate from cityLiveData, which
     * getClaimParams sends.
     */
    val cityName get() = cityEnglishName
    val isInsured get() = isInsuredLiveData
    val zipcode get() = zipCode
    val agencyNumber get() = agencyNumberLiveData
    val anotherMethodVerification get() = anotherVerificationLiveData
    val claimantMobileNumber get() = claimantMobileLiveData
    val thirdPartyMobileNo get() = thirdPartyMobileLiveData
    val thirdPartyEmailId get() = thirdPartyEmailLiveData
    val ownerMobileNo get() = ownerMobileLiveData
    @get:JvmName("getIsNotAvailable")
    val isNotAvailable get() = isVehicleNotAvailableLiveData
    @get:JvmName("getIsVehicleLeasing")
    val isVehicleLeasing get() = isVehicleLeasingLiveData
    val isAddressTypeOne get() = isFullAddressLiveData
    val ibanNo get() = ibanLiveData
    /**
     * iban reads the plain ibanValue string, while accountNumber is the live IBAN that the payment
     * step edits.
     */
    val iban get() = ibanValue
    val accountNumber get() = ibanLiveData

    fun getClaimImages(cRId: Int?) = fetchClaimImages(cRId)

    fun updateClaimImages(images: List<ClaimImageEntity>?) = setClaimImages(images)

    fun getClaimDropDowns(culture: String) = getClaimDropDown(culture)

    fun updateDropDowns(claimDropDownEntity: ClaimDropDownEntity) = setClaimDropDown(claimDropDownEntity)

    fun updateCities(cityEntity: List<CityEntity>) = setCityList(cityEntity)

    fun updateClaimantId(text: String) = setClaimantIdText(text)

    fun updateThirdPartyId(text: String) = setThirdPartyIdText(text)

    fun updateIbanError(message: String) = setValidationMessage(message)

    fun validateStep(pagePosition: Int) = validatePage(pagePosition)

    /**
     * isTplClaim reads this to choose its rule.
     */
    fun updateNewClaim(isNewClaim: Boolean) {
        isNewClaimLiveData.value = isNewClaim
    }

    fun updateNewTplClaim(isNewTplClaim: Boolean) {
        isNewClaimFlag = isNewTplClaim
    }

    fun updateCompliedWithNewTplChanges(isComplied: Boolean) {
        isCompliedFlag = isComplied
    }

    fun updateNewTplClaimFormValidationRequired(isRequired: Boolean) {
        isNewTplFlag = isRequired
    }

    /** Whether the vehicle step asks for the driver (its driver checks run only then). */
    fun updateDriverInfoRequired(isRequired: Boolean) {
        isDriverOwnerFlag = isRequired
    }

    /** The claim's mode (2 when the form is opened with isClaimModeTwo, else 1) and whether its fields are editable. */
    val claimMode = MutableLiveData<Int>()
    val isClaimEditable = MutableLiveData<Boolean>()

    /** The documents added beside the asked ones (the documents step). */
    val additionalDocuments = MutableLiveData<List<CRDocumentEntity>>()

    // The payment step's check in AddClaimFragment.validateAndNavigate (Next leaves that step to validateIban)
    val isIbanVerified = MutableLiveData<Boolean>()
    val bankCode = MutableLiveData<String>()
    val alternateBankCode = MutableLiveData<String>()
    val selectedType = MutableLiveData<Int>()
    val blockedCodes = MutableLiveData<List<Int>>()
    val pendingRequest = MutableLiveData<Int?>()

    fun setPendingRequest(request: Int?) {
        pendingRequest.value = request
    }

    /** The bank's code in the IBAN entered (the two characters after its check digits). */
    fun currentCode(): String? = ibanLiveData.value?.removePrefix("SA")?.drop(2)?.take(2)

    /**
     * True when the payment step's own fields pass validatePage(3).
     */
    fun isStepComplete() = validatePage(3).first
    // ClaimStep1Fragment's names
    fun caseType() = caseTypeLiveData
    fun dropDownData() = dropDownLiveData
    fun editableFieldIds() = claimFieldIds
    fun isInsuranceTPV() = isTplClaim()
    fun isValidMobile(mobileNo: String?) = isValidMobileNumber(mobileNo)
    fun ownerName() = ownerNameLiveData
    fun ownerId() = ownerIdLiveData
    fun ownerMobile() = ownerMobileLiveData
    fun ownerEmail() = ownerEmailLiveData
    fun vehicleLeasing() = isVehicleLeasingLiveData
    fun isDriverTpl() = isLeasingOwnerLiveData
    fun thirdPartyOwnerName() = thirdPartyNameLiveData
    fun thirdPartyOwnerId() = thirdPartyIdLiveData
    fun thirdPartyOwnerMobile() = thirdPartyMobileLiveData
    fun thirdPartyOwnerEmail() = thirdPartyEmailLiveData
    fun isNationalAddress() = isFullAddressLiveData
    fun isNationalAddressSelected() = isFullAddressSelected()
    fun buildingNumber() = buildingNoLiveData
    fun streetName() = streetLiveData
    fun district() = districtLiveData
    fun city() = cityNameLiveData
    fun postalCode() = postalCodeLiveData
    fun additionalNumber() = secondaryNoLiveData
    fun shortAddress() = shortAddressLiveData
    fun manufactureYear() = manufactureYearLiveData
    fun vehicleIdType() = vehicleIdTypeLiveData
    fun vehicleSequenceNumber() = vehicleIdNumberLiveData
    fun plateTypeId() = saudiPlateTypeLiveData
    fun plateTypeName() = plateTypeNameLiveData
    fun saudiPlateTypeId() = vehicleTypeIdLiveData
    fun saudiPlateTypeName() = vehicleTypeLiveData
    fun plateNumber() = plateNumberLiveData
    fun licenseTypeId() = licenseTypeIdLiveData
    fun licenseTypeName() = licenseTypeLiveData
    fun driverName() = driverNameLiveData
    fun driverId() = driverIdLiveData
    fun dobType() = driverBdTypeLiveData
    fun hijriDob() = driverHijriDobLiveData
    fun gregorianDob() = driverGregorianDobLiveData

    /** The stored manufacture year's id (the claim being edited). */
    @Suppress("UNCHECKED_CAST")
    fun manufactureYearId() = manufactureYearId as MutableLiveData<Int?>

    fun isNotAvailable() = isNotAvailable

    fun isEditMode() = isClaimEditable

    /** A Najm case (type 1) comes with its parties' details filled in. */
    fun isPrefilled() = caseTypeLiveData.value == 1

    /** A new claim starts the leasing company's details afresh when leasing is ticked or unticked. */
    fun onVehicleLeasingChanged() = clearThirdPartyData()

    /** A field with no stored value can always be filled; a stored one only while its field is not locked (isFieldDisabled). */
    fun isTextFieldEditable(value: MutableLiveData<String>, tag: Any?) = value.value.isNullOrEmpty() || !isFieldDisabled(tag)

    /**
     * An id field stays editable until it holds a valid id; after that, only while it is not
     * locked.
     */
    fun isIdFieldEditable(value: MutableLiveData<String>, tag: Any?) = !AppUtils.isValidIdNumber(value.value) || !isFieldDisabled(tag)

    fun isCheckEditable(value: MutableLiveData<Boolean>, tag: Any?) = value.value == null || !isFieldDisabled(tag)

    /**
     * A selection of 0 or less counts as not chosen and stays editable.
     */
    fun isDropDownEditable(value: MutableLiveData<Int>, tag: Any?) = (value.value ?: 0) <= 0 || !isFieldDisabled(tag)

    /** As isTextFieldEditable, and locked too with its section (the leasing box, the address type). */
    fun isThirdPartyFieldEditable(value: MutableLiveData<String>, tag: Any?, parentTag: Any?) =
        value.value.isNullOrEmpty() || !(isFieldDisabled(tag) || isFieldDisabled(parentTag))

    /**
     * Address fields use the same rule as the third-party fields, locking with the address-type
     * section as well as the field.
     */
    fun isAddressFieldEditable(value: MutableLiveData<String>, tag: Any?, parentTag: Any?) =
        isThirdPartyFieldEditable(value, tag, parentTag)

    /** An unlocked plate control is cleared when the stored plate is blank or does not fit it. */
    fun shouldResetPlate(plateNo: String?, control: NumberPlateControl, tag: Any?) =
        !isFieldDisabled(tag) && isPlateNumberInvalid(plateNo, control, tag)
}
