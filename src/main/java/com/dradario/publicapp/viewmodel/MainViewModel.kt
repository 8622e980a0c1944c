/*
 * Fetches remote configuration for the running app version, stores it in SharedPreferences and
 * signals the UI through LiveData. checkAppVersion sends the version request and observes the
 * result. On success, parseConfigResponse reads a result array in a fixed order: element 0 goes to
 * saveConfiguration, then element 2 gives the subscribe key, then element 1 goes to
 * saveVersionPreferences. loadingState is set true when the check fails or after a received body
 * has been parsed, even if parsing throws. forceUpdateState changes only when the config asks for
 * a custom force update. The remaining methods return the repository's LiveData for user-action,
 * country-validation and cancel requests.
 */
package com.dradario.publicapp.viewmodel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import oa.ProjectRepository
import network.Resource
import api.ApiResponse
import models.CancelRequestResponse

import com.dradario.publicapp.ui.rms.model.CurrentActionModel

import ecr.SaaedValidateCountry

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import reporting.ErrorReportTask

import utils.AppUtils
import utils.PrefKeys

class MainViewModel(
    private val application: Application,
    private val projectRepository: ProjectRepository,
    private val preferences: SharedPreferences

) : ViewModel() {
    val integerState = MutableLiveData<Int>()
    val unreadCount = MutableLiveData<Int>()

    /**
     * Exposes unreadCount typed as read-only LiveData. This class itself never writes a value to
     * it.
     */
    fun getChatCount(): LiveData<Int> = unreadCount

    /**
     * Set only by saveConfiguration, and only to 1 or 2. Any other CustomForceUpdate value leaves
     * it unchanged, so observers get no new emission.
     */
    private val _forceUpdateState = MutableLiveData<Int>()
    val forceUpdateState: LiveData<Int> get() = _forceUpdateState
    /**
     * Set false at the start of a check not started from login, and true when a check ends. A
     * login-started check therefore signals only the end.
     */
    private val _loadingState = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> get() = _loadingState

    /**
     * Must be called on the main thread, because observeForever and the setValue calls below
     * require it. Each call builds a new request and registers a new observer on the LiveData the
     * repository returns.
     */
    fun checkAppVersion(context: Context, isFromLogin: Boolean = false) {
        if (!isFromLogin)
            _loadingState.value = false

        // The request body looks like {"VersionCode":<app version code>,"SourceID":"1"} and is
        // sent as its JSON text.
        val jsonObject = JSONObject()
        val version = AppUtils.getVersionCode(context)
        jsonObject.put("VersionCode", version)
        jsonObject.put("SourceID", "1")
        projectRepository.getConfigurationSettings(jsonObject.toString()).observeForever {
            when (it) {
                is Resource.Success -> {
                    // A Success without data skips parsing, so this path never sets loadingState
                    // to true.
                    it.data?.let { response ->
                        parseConfigResponse(context, response)
                    }
                }
                is Resource.Failure, is Resource.ErrorState -> {
                    // Failure and ErrorState end the check without touching any preference.
                    // Loading falls into the empty branch and changes nothing.
                    _loadingState.value = true
                }
                else -> {

                }
            }
        }

    }

    /**
     * Reads element 1 of the result array. Its Data field is a string that holds a JSON array of
     * version entries, so it is parsed a second time.
     */
    private fun saveVersionPreferences(jsonArray: JSONArray) {
        // The -1 default means a missing or non-numeric IsError counts as an error, and nothing is
        // written.
        val isError = jsonArray.getJSONObject(1).optInt("IsError", -1)
        if (isError == 0) {
            val data = jsonArray.getJSONObject(1).getString("Data")
            val jsonArray1 = JSONArray(data)
            val editor = preferences.edit()
            val size = jsonArray1.length()
            for (i in 0 until size) {
                val jsonObject = jsonArray1.getJSONObject(i)
                // getBoolean throws JSONException when IsIOS is absent. The exception leaves
                // before apply, so none of the version keys are saved.
                val isIosVersion = jsonObject.getBoolean("IsIOS")
                if (!isIosVersion) {
                    // Parsed through Float so decimal strings are accepted and truncated: "12.0"
                    // gives 12 and "12.7" gives 12. A non-numeric string throws
                    // NumberFormatException, which parseConfigResponse reports.
                    val version = jsonObject.getString("VersionId").toFloat().toInt()
                    val appUrl = jsonObject.getString("URL")
                    val isForceAutoUpdate = jsonObject.getBoolean("ForceAutoUpdate")
                    // Every non-iOS entry writes the same three keys, so when there are several,
                    // the last one in the array wins.
                    editor.putInt(PrefKeys.KEY_APP_VERSION, version)
                    editor.putBoolean(PrefKeys.KEY_FORCE_AUTO_UPDATE, isForceAutoUpdate)
                    editor.putString("app_url", appUrl)
                }
            }
            // One apply after the loop. If no entry is non-iOS, the stored values stay as they
            // were.
            editor.apply()
        }
    }

    /**
     * Expects an object whose GetConfigurationSettingsResult value is a string containing the
     * result array, so that string is parsed again as a JSONArray. A body that does not start with
     * "{" is skipped, but finally still marks loading as done.
     */
    private fun parseConfigResponse(context: Context, response: String) {
        try {
            if (response.startsWith("{")) {
                val jsonData = JSONObject(response).getString("GetConfigurationSettingsResult")
                val responseArray = JSONArray(jsonData)
                // Only element 0's IsError gates the whole save. The -1 default turns a missing
                // flag into a failure.
                if (responseArray.getJSONObject(0).optInt("IsError", -1) == 0) {
                    val data = responseArray.getJSONObject(0).getString("Data")
                    val configData = JSONObject(data)
                    // saveConfiguration applies its own editor, so the config is already stored if
                    // a later step throws. For example, an array of only two elements fails at
                    // getJSONObject(2), which leaves the subscribe key and the version prefs
                    // unwritten.
                    saveConfiguration(configData)

                    val data1 = responseArray.getJSONObject(2).getString("Data")
                    val jsonObject1 = JSONObject(data1)
                    val subscribeKey = jsonObject1.getString("SubscribeKey")
                    preferences.edit().putString(
                        PrefKeys.KEY_SUBSCRIBE_KEY,
                        subscribeKey
                    ).apply()

                    // Runs last, so version prefs are written only after element 2 and its
                    // SubscribeKey were read without error.
                    saveVersionPreferences(responseArray)
                }
            }
        } catch (e: JSONException) {
            // JSONException is caught before the general Exception, so malformed JSON is only
            // printed and never reported.
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any other failure, for example a NumberFormatException from VersionId, is reported
            // with this class name and the method name.
            val task = ErrorReportTask(
                context,
                MainViewModel::class.java.name,
                "parseConfigResponse",
                e
            )
            task.execute()
        } finally {
            // Runs after success and after either catch. setValue is allowed here because the
            // method is reached from the observeForever callback on the main thread.
            _loadingState.value = true
        }
    }

    /**
     * Stages every config value into one editor and commits it once at the end. An absent key
     * falls back to the org.json defaults: empty string for optString, 0 for optInt, and false for
     * optBoolean.
     */
    private fun saveConfiguration(config: JSONObject) {
        // optJSONObject returns null when the key is absent. An empty object stands in for a
        // missing section, so its fields take the same defaults as other absent fields.
        val campaign = config.optJSONObject("Campaign") ?: JSONObject()
        val antiFraud = config.optJSONObject("AntiFraudConfig") ?: JSONObject()
        val objection = config.optJSONObject("Objection") ?: JSONObject()
        val socialMediaURLs = config.optJSONObject("NajmSocialMediaURLs") ?: JSONObject()
        val dashboardURLs = config.optJSONObject("DashboardURL") ?: JSONObject()
        val editor = preferences.edit()
        run {
            editor.putString(
                PrefKeys.KEY_IMAGE_COMPRESSION_ENABLE,
                config.optString("IsImageCompressionEnable")
            )
            editor.putString(PrefKeys.KEY_IBAN_DOCUMENT_ID,
                config.optString("IBanDocumentID"))
            // The same CustomForceUpdate value is read again after apply to drive
            // forceUpdateState.
            editor.putInt(PrefKeys.KEY_CUSTOM_FORCE_UPDATE,
                config.optInt("CustomForceUpdate"))
            editor.putString(
                PrefKeys.KEY_PARTY_TYPE_FOR_REMOTE_SURVEYING,
                config.optString("PartyTypeForRemoteSurveying")
            )

            editor.putString(
                PrefKeys.KEY_IMAGE_QUALITY,
                config.optString("ImageQuality")
            )
            editor.putString(
                PrefKeys.KEY_IDEAL_IMAGE_DIMENSION,
                config.optString("IdealImageDimension")
            )
            editor.putString(
                PrefKeys.KEY_IDEAL_IMAGE_DIMENSION,
                config.optString("IdealImageDimension")
            )
            editor.putString(
                PrefKeys.KEY_MAX_PHOTO_UPLOAD,
                config.optString("MaxPhotoUpload")
            )

            editor.putString(
                PrefKeys.KEY_BRANCH_LOCATION_EMAIL,
                config.optString("BranchLocationEmail")
            )
            editor.putBoolean(
                PrefKeys.KEY_FCM_ENABLE,
                config.optBoolean("IsFCMEnable")
            )

            editor.putString(
                PrefKeys.KEY_VIDEO_URL,
                config.optString("VideoURL")
            )
            editor.putString(
                PrefKeys.KEY_NCD_DEFAULT_SUB_CAT,
                config.optString("NcdDefaultSubCat")
            )

            // AntiFraud
            editor.putInt(PrefKeys.KEY_ANTI_FRAUD_SERVICE_ID,
                config.optInt("AntiFraudNajmServiceId"))
            editor.putInt(PrefKeys.KEY_PUBLIC_APP_CRM_SERVICE_ID,
                config.optInt("PublicAppCRMServiceId"))
            editor.putString(
                PrefKeys.KEY_ESERVICES_SCREEN_ROLES,
                config.optString("EServicesScreenroles")
            )
            editor.putInt(PrefKeys.KEY_MAX_NUMBER_OF_PARTY_COUNT,
                config.optInt("MaxNumberofPartycount"))
            editor.putInt(PrefKeys.KEY_PARTY_TYPE_ID,
                config.optInt("PartyTypeID"))
            editor.putString(
                PrefKeys.KEY_IAM_VERIFICATION_APP_CODE,
                config.optString("IAMVerificationAppCode")
            )
            editor.putString(
                PrefKeys.KEY_IAM_VERIFICATION_SECRET_KEY,
                config.optString("IAMVerificationSecretKey")
            )
            editor.putString(
                PrefKeys.KEY_IAM_VERIFICATION_URL,
                config.optString("IAMVerificationURL")
            )

            // Campaign
            editor.putBoolean(
                PrefKeys.KEY_CAMPAIGN_ENABLED,
                campaign.optBoolean("IsCampaignEnabled")
            )
            // Uses the Arabic campaign URLs when the app language equals "ar" ignoring case, so
            // "AR" also matches. Any other language stores the English URLs under the same two
            // keys.
            if (AppUtils.getLanguage(application).equals(
                    "ar",
                    true
                )
            ) {
                editor.putString(
                    PrefKeys.KEY_CAMPAIGN_BANNER_URL,
                    campaign.optString("ArCampaignBannerAndroidUrl")
                )
                editor.putString(
                    PrefKeys.KEY_CAMPAIGN_DETAIL_URL,
                    campaign.optString("ArCampaignDetailURL")
                )
            } else {
                editor.putString(
                    PrefKeys.KEY_CAMPAIGN_BANNER_URL,
                    campaign.optString("EnCampaignBannerAndroidUrl")
                )
                editor.putString(
                    PrefKeys.KEY_CAMPAIGN_DETAIL_URL,
                    campaign.optString("EnCampaignDetailURL")
                )
            }

            editor.putBoolean(
                PrefKeys.KEY_DISABLE_DRIVER_SEARCH_NCD,
                config.optBoolean("IsDisableDriverSearchNCD")
            )
            editor.putInt(PrefKeys.KEY_PROVE_REVIEW_VERIFICATION_ID,
                config.optInt("ProveReviewVerificationId"))

            editor.putString(
                PrefKeys.KEY_ANTIF_COMPLAINT_ON_EMPLOYEE_ID,
                antiFraud.optString("Antifcomplaintonemployeeid")
            )
            editor.putString(
                PrefKeys.KEY_ANTIF_PART_OF_ACCIDENT_ID,
                antiFraud.optString("Antifpartofaccidentid")
            )
            editor.putString(
                PrefKeys.KEY_ANTIF_WITNESS_ID,
                antiFraud.optString("Antifwitnessid")
            )
            editor.putString(
                PrefKeys.KEY_ANTIF_ONLY_TO_INFORM_ID,
                antiFraud.optString("Antifonlytoinformid")
            )

            // Objection
            editor.putString(
                "pref_calendarstartday",
                objection.optString("CalendarStartDay")
            )
            editor.putString(
                "pref_calendarstarttime",
                objection.optString("CalendarStartTime")
            )
            editor.putString(
                "pref_calendarendtime",
                objection.optString("CalendarEndTime")
            )
            editor.putString(
                "pref_calendarbreaktime",
                objection.optString("CalendarBreakTime")
            )
            // These objection entries use literal key strings rather than PrefKeys constants, so
            // readers must look them up by exactly these literals.
            editor.putInt("pref_calendarbreakduration",
                objection.optInt("CalendarBreakDuration"))
            editor.putString(
                "pref_calendarholidays",
                objection.optString("CalendarHolidays")
            )
            editor.putInt("pref_durationslot",
                objection.optInt("DurationSlot"))
            editor.putInt("pref_calendardisabledaysfromtoday",
                objection.optInt("CalendarDisableDaysFromToday"))
            editor.putString(
                PrefKeys.KEY_OBJECTION_VACATION_START_DATE,
                objection.optString("ObjectionVacationStartDate")
            )
            editor.putString(
                PrefKeys.KEY_OBJECTION_VACATION_END_DATE,
                objection.optString("ObjectionVacationEndDate")
            )
            editor.putBoolean(
                PrefKeys.KEY_OBJECTION_HOLIDAY_ONGOING,
                objection.optBoolean("IsObjectionHolidayOngoing")
            )
            editor.putString(
                PrefKeys.KEY_OBJECTION_HOLIDAY_MESSAGE_EN,
                objection.optString("ObjectionHolidayMessageEN")
            )
            editor.putString(
                PrefKeys.KEY_OBJECTION_HOLIDAY_MESSAGE_AR,
                objection.optString("ObjectionHolidayMessageAR")
            )
            editor.putString("pref_ojectiononldcategoryid",
                config.optString("ObjectionOnLDCategoryId"))
            editor.putString(PrefKeys.KEY_DUMMY_VIEW_FOR_ABSHER, config.optString("GetDumyViewForAbsher"))
            // An absent social-media section falls back to an empty JSONObject, so all five link
            // keys get optString's default.
            editor.putString(PrefKeys.KEY_SOCIAL_MEDIA_INSTAGRAM_URL,
                socialMediaURLs.optString("NajmSocialMediaInstagramURL"))
            editor.putString(PrefKeys.KEY_SOCIAL_MEDIA_TWITTER_URL,
                socialMediaURLs.optString("NajmSocialMediaTwitterURL"))
            editor.putString(PrefKeys.KEY_SOCIAL_MEDIA_FB_URL,
                socialMediaURLs.optString("NajmSocialMediaFBURL"))
            editor.putString(PrefKeys.KEY_SOCIAL_MEDIA_WEBSITE_URL,
                socialMediaURLs.optString("NajmSocialMediaNajmURL"))
            editor.putString(PrefKeys.KEY_SOCIAL_MEDIA_WHATSAPP_URL,
                socialMediaURLs.optString("NajmSocialMediaWhatsAppURL"))
            editor.putString(PrefKeys.KEY_ADD_UPDATE_ESERVICE_WEB_URL,
                config.optString("AddUpdateEServiceWebURL"))
            editor.putString(PrefKeys.KEY_PROTECTION_RULE_EN,
                config.optString("ProtectionRuleEn"))
            editor.putString(PrefKeys.KEY_PROTECTION_RULE_AR,
                config.optString("ProtectionRuleAR"))
            editor.putString(PrefKeys.KEY_PRIVACY_NOTICE_EN,
                config.optString("PrivacyNoticeEN"))
            editor.putString(PrefKeys.KEY_PRIVACY_NOTICE_AR,
                config.optString("PrivacyNoticeAR"))
            editor.putString(PrefKeys.KEY_NRN_URL,
                config.optString("NRNUrl"))
            editor.putString(PrefKeys.KEY_IMAGE_TYPE_FOR_REMOTE_SURVEYING,
                config.optString("ImageTypeForRemoteSurveying"))
            // The three dashboard URLs come from the DashboardURL section and default the same way
            // when that section is absent.
            editor.putString(PrefKeys.KEY_TAQDEER_URL,
                dashboardURLs.optString("TaqdeerURL"))
            editor.putString(PrefKeys.KEY_IC_URL,
                dashboardURLs.optString("ICURL"))
            editor.putString(PrefKeys.KEY_MANAFITH_URL,
                dashboardURLs.optString("ManafithURL"))

            editor.putBoolean(
                PrefKeys.KEY_SAAED_TO_BE_SHOWN,
                config.optBoolean("IsSaaedToBeShown")
            )
            editor.putBoolean(
                PrefKeys.KEY_MAKSHUF_TO_BE_SHOWN,
                config.optBoolean("IsMakshufToBeShown")
            )
            editor.putBoolean(
                PrefKeys.KEY_ALLOW_UNINSURED_VEHICLE,
                config.optBoolean("ShouldAllowUninsuredVehicle")
            )
            editor.putBoolean(
                PrefKeys.KEY_CLAIM_VACATION_ONGOING,
                config.optBoolean("IsClaimVacationOngoing")
            )
            editor.putString(
                PrefKeys.KEY_CLAIM_HOLIDAY_MESSAGE_EN,
                config.optString("ClaimHolidayMessageEN")
            )
            editor.putString(
                PrefKeys.KEY_CLAIM_HOLIDAY_MESSAGE_AR,
                config.optString("ClaimHolidayMessageAR")
            )
            editor.putString(
                PrefKeys.KEY_RMS_SUCCESS_MSG_DISPLAY_TIME,
                config.optString("RMSSuccessMsgDisplayTimeInSec")
            )
            editor.putBoolean(
                PrefKeys.KEY_SAP_CRM_ENABLED,
                config.optBoolean("IsSAPCRMEnabled")
            )
            editor.putString(
                PrefKeys.KEY_SAP_CRM_MESSAGE_EN,
                config.optString("SAPCRMMessageEN")
            )
            editor.putString(
                PrefKeys.KEY_SAP_CRM_MESSAGE_AR,
                config.optString("SAPCRMMessageAR")
            )
            editor.putBoolean(
                PrefKeys.KEY_RMS_ENABLED,
                config.optBoolean("IsRMSEnabled")
            )
            editor.putString(
                PrefKeys.KEY_PRIVACY_POLICY_URL,
                config.optString("PublicAppPrivacyPolicyUrl")
            )
//Claim
            editor.putString(
                PrefKeys.KEY_CLAIM_ANDROID_MIN_VERSION,
                config.optString("ClaimAndroidMinVersion")
            )
            editor.putString(
                PrefKeys.KEY_CLAIM_MIN_VERSION_SUPPORT_EN,
                config.optString("ClaimMinVersionSupportEN")
            )
            editor.putString(
                PrefKeys.KEY_CLAIM_MIN_VERSION_SUPPORT_AR,
                config.optString("ClaimMinVersionSupportAR")
            )
            // Stored as the object's JSON text only when the key exists. If the value is not an
            // object, getJSONObject throws JSONException, which skips the apply below and loses
            // every staged write.
            if (config.has("AddBM"))
                editor.putString(
                    "pref_adding_eservice",
                    config.getJSONObject("AddBM").toString()
                )
            // Same rule as AddBM. When either key is absent, the previously stored value is left
            // in place.
            if (config.has("UpdateBM"))
                editor.putString(
                    "pref_update_eservice",
                    config.getJSONObject("UpdateBM").toString()
                )
        }
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply()

        // Force update
        val customForceVersion = config.optInt("CustomForceUpdate")
        // Only 1 and 2 send an update signal. Zero, which is also the default for an absent or
        // non-numeric key, and any other number leave the state unchanged. It is set after apply,
        // so observers already see the new preferences.
        if (customForceVersion == 1 || customForceVersion == 2) {
            _forceUpdateState.value = customForceVersion
        }
    }

    fun getCurrentUserAction(json: String): MutableLiveData<ApiResponse<CurrentActionModel>> {
        val liveData = MutableLiveData<ApiResponse<CurrentActionModel>>()
        liveData.postValue(ApiResponse.Loading())
        // Returns the repository's LiveData directly, so observers receive only the ApiResponse
        // states it posts. Calling toString on a String gives the same text.
        return  projectRepository.getCurrentAction(json.toString())
    }

    fun validateCountry(
        context: Context, version: String, serviceRequestNumber: String,
        paymentFailReasonID: Int
    ): MutableLiveData<Resource<SaaedValidateCountry>> {
        val liveData = MutableLiveData<Resource<SaaedValidateCountry>>()
        liveData.postValue(Resource.Loading())
       // The cast requires the repository result to be a MutableLiveData at runtime, or it throws
       // ClassCastException. The generic type arguments are not checked.
       return projectRepository.validateCountry(version, serviceRequestNumber, paymentFailReasonID) as MutableLiveData<Resource<SaaedValidateCountry>>

    }

    /**
     * A null serviceRequestNumber is passed to the repository as an empty string, and the
     * repository's LiveData is returned as is.
     */
    fun cancelRequest(
        context: Context, version: String, serviceRequestNumber: String?, paymentFailReasonID: Int
    ): MutableLiveData<ApiResponse<CancelRequestResponse>> =
        projectRepository.cancelRequest(version, serviceRequestNumber ?: "", paymentFailReasonID)
}
