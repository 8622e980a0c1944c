/*
 * Shared base activity for the app's screens: it sends analytics events and, on resume, can
 * refresh the user's submitted requests and check whether the account is still active. onCreate
 * must run first, because it inflates the dialog binding whose loadingView every network callback
 * toggles and creates eventTracker, firebaseAnalytics and baseViewModel, which the other methods
 * dereference. When the REFRESH_ON_RESUME preference is true, onResume clears it and calls
 * getBaseSubmittedRequestHistory and then checkForActivation. Both send JSON through
 * baseViewModel.fetchStageTwo and observe the result with this activity as lifecycle owner. The
 * history path merges each server message with the cached request, saves it and acknowledges it
 * through fetchStageOne, while an ErrorState result from any call opens the session-logout dialog.
 */
package com.dradario.publicapp.base

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import androidx.lifecycle.ViewModelProvider
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.firebase.analytics.FirebaseAnalytics
import com.dradario.publicapp.NavActivity
import com.dradario.publicapp.R
import com.dradario.publicapp.model.SubmittedRequestModel
import analytics.EventTracker
import network.Resource
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import utils.AppSetup
import utils.AppUtils
import utils.PrefKeys
import sa.CacheCleaner
import reporting.ErrorReportTask
import databinding.SaaedDialogBinding
import dialogs.LogoutDialog
import java.util.ArrayList

/**
 * Declared open so screens can extend it; subclasses inherit the protected logging helpers, the
 * logout dialog and the refresh logic in onResume.
 */
open class BaseActivity : Hilt_BaseActivity() {
    /**
     * Inflated in onCreate. It is lateinit, so touching loadingView before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bindingSaaedDialog: SaaedDialogBinding
    /**
     * Set in onCreate. logAnalyticsEvent uses safe calls and quietly skips Firebase while this is
     * null, but logScreenView uses !! and throws instead.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Set in onCreate. logUserEvent, logCustomEvent and logRegistrationEvent all dereference it
     * with !!, so none of them may be called before onCreate.
     */
    private var eventTracker: EventTracker? = null
    /**
     * Obtained through ViewModelProvider in onCreate, so it is scoped to this activity and
     * survives configuration changes. Both network paths call fetchStageTwo on it, and the history
     * path also calls fetchStageOne.
     */
    private lateinit var baseViewModel: BaseViewModel

    // DO ALL THE FIREBASE ANALYTICS EVENTS WITH THIS
    protected fun logAnalyticsEvent(
        name: String?, category: String?
    ) {
        // Name and category go into the bundle under the PrefKeys keys, and the whole bundle is
        // logged as a single USER_EVENT. This lets different actions share one Firebase event name
        // and be told apart by their parameters.
        val bundle = Bundle()
        bundle.putString(
            PrefKeys.EVENT_NAME, name
        )
        bundle.putString(
            PrefKeys.EVENT_CATEGORY, category
        )
        firebaseAnalytics?.logEvent(
            PrefKeys.USER_EVENT, bundle
        )
        // Each call therefore records the event twice: once in Firebase and once through
        // EventTracker, where the category becomes the event name. This second step uses !!, so it
        // throws before onCreate even though the Firebase step above was skipped.
        logUserEvent(name, category)
    }

    protected fun logScreenView(screenName: String?) {
        // Passing null as the third argument leaves the screen class to Firebase, which takes it
        // from this activity. The !! here throws before the safe call below is reached.
        firebaseAnalytics!!.setCurrentScreen(this, screenName, null)
        val bundle = Bundle()
        bundle.putString(PrefKeys.EVENT_NAME, screenName)
        // A SCREEN_VIEW event that carries the screen name is logged as well, so screen views also
        // appear as ordinary events.
        firebaseAnalytics?.logEvent(
            PrefKeys.SCREEN_VIEW, bundle
        )
    }

    /**
     * used to track fb/anylytics event for user
     *
     * @param name      event name
     * @param category  events category
     */
    fun logUserEvent(name: String?, category: String?) {
        val bundle = Bundle()
        // The category becomes the EventTracker event name, and the bundle holds a single
        // "UserEvent" entry with the name. For example, ("Submit", "Claims") logs event "Claims"
        // with UserEvent=Submit.
        bundle.putString("UserEvent", name)
        eventTracker!!.logEvent(category, bundle)
    }

    fun logCustomEvent(eventName: String?, eventParameters: String?, eventParametersValue: String?) {
        val bundle = Bundle()
        // eventParameters is used as the bundle key and eventParametersValue as its value, so each
        // call carries exactly one parameter pair.
        bundle.putString(eventParameters, eventParametersValue)
        eventTracker!!.logEvent(eventName, bundle)
    }

    fun logRegistrationEvent(registrationMethod: String?) {
        // Forwards the registration method unchanged to EventTracker.
        eventTracker!!.logRegistration(registrationMethod)
    }

    /**
     * Fetches the notification messages for mobileUserId, merges each one into the cached request
     * with the same RequestId, saves the result and acknowledges each notification. isDialog only
     * decides whether a host-not-connected response opens a dialog.
     */
    fun getBaseSubmittedRequestHistory(
        mobileUserId: String?, isDialog: Boolean
    ) {
        try {
            // org.json's put with a null value removes the key, so a null mobileUserId sends {}
            // instead of failing here.
            val obj = JSONObject()
            try {
                obj.put("MobileUserId", mobileUserId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            Log.d(
                "TAG",
                "on Resume app GetNotificationMessageByMobileUserIdResult InsuranceRecordModel  : $obj"
            )
            // Each call registers a new observer owned by this activity. It is called with Loading
            // first and then with Success, Failure or ErrorState, and the branches below react to
            // each of these.
            baseViewModel.fetchStageTwo(this, obj.toString()).observe(this) { d: Resource<String?> ->
                    if (d is Resource.Loading) {
                        bindingSaaedDialog.loadingView.visibility = View.VISIBLE
                    } else if (d is Resource.Success) {
                        try {
                            // Two gates apply. An empty body, as judged by hasValue, goes to the
                            // message at the bottom whatever isDialog is. A body that contains the
                            // host_not_connected text (the true argument makes the match ignore
                            // case) goes to the optional dialog branch.
                            if (AppUtils.hasValue(d.data.toString())) {
                                if (!d.data.toString().contains(
                                        getString(R.string.host_not_connected), true
                                    )) {
                                Log.d(
                                    "TAG",
                                    "on Resume app GetNotificationMessageByMobileUserIdResult InsuranceRecordModel  : $d"
                                )
                                val cacheCleaner = CacheCleaner(this)
                                val `in` = JSONObject(d.data)
                                // Only a body with IsError present and equal to 0 is processed.
                                // optInt falls back to 0 when the value cannot be read as a
                                // number. Any other body changes nothing, and the spinner is still
                                // hidden after the try block.
                                if (`in`.has("IsError") && `in`.optInt(
                                        "IsError"
                                    ) == 0
                                ) {
                                    // Data holds the array as an encoded JSON string, so it is
                                    // read as text and parsed a second time.
                                    val inputArray = `in`.getString("Data")
                                    val dataArray = JSONArray(inputArray)
                                    val requestArray =
                                        ArrayList<SubmittedRequestModel>()
                                    // An exception inside this loop jumps to the catch near the
                                    // end. That stops the remaining elements, while the earlier
                                    // ones stay saved and acknowledged.
                                    for (i in 0 until dataArray.length()) {
                                        val nosObj = dataArray.getJSONObject(i)
                                        // These outer fields describe the notification itself.
                                        // JSONMessage holds the request details as another encoded
                                        // JSON string, which is parsed just below.
                                        val notificationId: String =
                                            nosObj.getString("NotificationId")
                                        val custMobileNumber: String =
                                            nosObj.getString("MobileUserId")
                                        val caseStageId: String = nosObj.getString("CaseStageId")
                                        val messageFromServer: String =
                                            nosObj.getString("JSONMessage")
                                        val msgObj = JSONObject(messageFromServer)
                                        val request = SubmittedRequestModel()
                                        request.requestId = msgObj.getInt("RequestId")
                                        // The id is parsed for each element. A null value throws
                                        // NullPointerException and a non-numeric one throws
                                        // NumberFormatException, and either ends the loop at the
                                        // first element.
                                        request.mobileUserId = Integer.parseInt(mobileUserId!!)
                                        try {
                                            // The stored user id defaults to "0", and "0" is also
                                            // used if reading it fails.
                                            request.userId = AppUtils.getPreferences(this)
                                                .getString(PrefKeys.USER_ID, "0")!!.toString()
                                        } catch (e: Exception) {
                                            request.userId = "0"
                                            e.printStackTrace()
                                        }
                                        try {
                                            // RequestTypeId is optional. When it is absent,
                                            // requestTypId keeps the default from
                                            // SubmittedRequestModel, and a value that is not an
                                            // int is logged and skipped.
                                            if (msgObj.has("RequestTypeId")) request.requestTypId =
                                                msgObj.getInt("RequestTypeId")
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                        // The cached model is the fallback for every field below.
                                        // For caseStageId it is also a floor: with a cached stage
                                        // of 3, a server stage of 2 or null keeps 3, while 5
                                        // replaces it.
                                        val cacheModel = cacheCleaner.getRequestById(
                                            msgObj.getInt("RequestId")
                                        )
                                        // The same three-way rule applies to each following field.
                                        // If the key is absent, the cached value is kept; if it is
                                        // JSON null, the field becomes "" (0 or false for number
                                        // and boolean fields); otherwise the server value is used.
                                        // For example, {"CaseNo":null} clears caseNo, while a
                                        // message without CaseNo keeps the cached one.
                                        request.caseNo = if (msgObj.has("CaseNo")) if (msgObj.isNull(
                                                "CaseNo"
                                            )
                                        ) "" else msgObj.getString("CaseNo") else cacheModel.caseNo
                                        request.dateCreated =
                                            if (msgObj.has("DateCreated")) if (msgObj.isNull("DateCreated")) "" else msgObj.getString(
                                                "DateCreated"
                                            ) else cacheModel.dateCreated
                                        request.caseNumber =
                                            if (msgObj.has("CaseNumber")) if (msgObj.isNull("CaseNumber")) "" else msgObj.getString(
                                                "CaseNumber"
                                            ) else cacheModel.caseNumber
                                        request.caseStatus =
                                            if (msgObj.has("CaseStatus")) if (msgObj.isNull("CaseStatus")) "" else msgObj.getString(
                                                "CaseStatus"
                                            ) else cacheModel.caseStatus
                                        request.caseTypeId =
                                            if (msgObj.has("CaseTypeId")) if (msgObj.isNull("CaseTypeId")) "" else msgObj.getString(
                                                "CaseTypeId"
                                            ) else cacheModel.caseTypeId
                                        // the stage only moves forward: a missing or older server stage keeps the cached one
                                        request.caseStageId =
                                            if (msgObj.has("CaseStageId")) if (!msgObj.isNull("CaseStageId") && msgObj.getInt(
                                                    "CaseStageId"
                                                ) >= cacheModel.caseStageId
                                            ) (if (msgObj.isNull("CaseStageId")) 0 else msgObj.getInt(
                                                "CaseStageId"
                                            )) else cacheModel.caseStageId else cacheModel.caseStageId
                                        request.caseRegistrationTime = if (msgObj.has(
                                                "CaseRegistrationTime"
                                            )
                                        ) if (msgObj.isNull("CaseRegistrationTime")) "" else msgObj.getString(
                                            "CaseRegistrationTime"
                                        ) else cacheModel.caseRegistrationTime
                                        // A numeric field, so JSON null becomes 0 instead of "".
                                        request.surveyorAssigned =
                                            if (msgObj.has("SurveyorAssigned")) if (msgObj.isNull("SurveyorAssigned")) 0 else msgObj.getInt(
                                                "SurveyorAssigned"
                                            ) else cacheModel.surveyorAssigned
                                        request.surveyorEnglishName =
                                            if (msgObj.has("SurveyorEnglishName")) if (msgObj.isNull("SurveyorEnglishName")) "" else msgObj.getString(
                                                "SurveyorEnglishName"
                                            ) else cacheModel.surveyorEnglishName
                                        request.surveyorArabicName =
                                            if (msgObj.has("SurveyorArabicName")) if (msgObj.isNull("SurveyorArabicName")) "" else msgObj.getString(
                                                "SurveyorArabicName"
                                            ) else cacheModel.surveyorArabicName
                                        request.surveyorAssignedTime = if (msgObj.has(
                                                "SurveyorAssignedTime"
                                            )
                                        ) if (msgObj.isNull("SurveyorAssignedTime")) "" else msgObj.getString(
                                            "SurveyorAssignedTime"
                                        ) else cacheModel.surveyorAssignedTime
                                        // The JSON key is SurveyorArrivalTime; keep the key and
                                        // the property paired as written when editing.
                                        request.surveyorArrivelTime = if (msgObj.has(
                                                "SurveyorArrivalTime"
                                            )
                                        ) if (msgObj.isNull("SurveyorArrivalTime")) "" else msgObj.getString(
                                            "SurveyorArrivalTime"
                                        ) else cacheModel.surveyorArrivelTime
                                        request.surveyorClosingTime = if (msgObj.has(
                                                "SurveyorClosingTime"
                                            )
                                        ) if (msgObj.isNull("SurveyorClosingTime")) "" else msgObj.getString(
                                            "SurveyorClosingTime"
                                        ) else cacheModel.surveyorClosingTime
                                        request.surveyorLatitude = if (msgObj.has(
                                                "SurveyorLatitude"
                                            )
                                        ) if (msgObj.isNull("SurveyorLatitude")) "" else msgObj.getString(
                                            "SurveyorLatitude"
                                        ) else cacheModel.surveyorLatitude
                                        request.surveyorLongitude = if (msgObj.has(
                                                "SurveyorLongitude"
                                            )
                                        ) if (msgObj.isNull(
                                                "SurveyorLongitude"
                                            )
                                        ) "" else msgObj.getString(
                                            "SurveyorLongitude"
                                        ) else cacheModel.surveyorLongitude
                                        request.dataUploadTime =
                                            if (msgObj.has("DataUploadTime")) if (msgObj.isNull(
                                                    "DataUploadTime"
                                                )
                                            ) "" else msgObj.getString(
                                                "DataUploadTime"
                                            ) else cacheModel.dataUploadTime
                                        // The key is CaseMoveToCallCenterTime, which is longer
                                        // than the property name.
                                        request.caseMoveToCallCenter = if (msgObj.has(
                                                "CaseMoveToCallCenterTime"
                                            )
                                        ) if (msgObj.isNull("CaseMoveToCallCenterTime")) "" else msgObj.getString(
                                            "CaseMoveToCallCenterTime"
                                        ) else cacheModel.caseMoveToCallCenter
                                        request.dataEntryCompletedTime = if (msgObj.has(
                                                "DataEntryCompletedTime"
                                            )
                                        ) if (msgObj.isNull("DataEntryCompletedTime")) "" else msgObj.getString(
                                            "DataEntryCompletedTime"
                                        ) else cacheModel.dataEntryCompletedTime
                                        request.caseClosingTime = if (msgObj.has(
                                                "CaseClosingTime"
                                            )
                                        ) if (msgObj.isNull("CaseClosingTime")) "" else msgObj.getString(
                                            "CaseClosingTime"
                                        ) else cacheModel.caseClosingTime
                                        // The key is InvoiceGeneratedTime, not
                                        // InvoiceGenerationTime.
                                        request.invoiceGenerationTime = if (msgObj.has(
                                                "InvoiceGeneratedTime"
                                            )
                                        ) if (msgObj.isNull("InvoiceGeneratedTime")) "" else msgObj.getString(
                                            "InvoiceGeneratedTime"
                                        ) else cacheModel.invoiceGenerationTime
                                        request.insuranceReceivedTime = if (msgObj.has(
                                                "InsuranceReceivedTime"
                                            )
                                        ) if (msgObj.isNull("InsuranceReceivedTime")) "" else msgObj.getString(
                                            "InsuranceReceivedTime"
                                        ) else cacheModel.insuranceReceivedTime
                                        // The boolean is stored as text: true becomes "true", JSON
                                        // null becomes "", and the appended "" does not change the
                                        // value.
                                        request.reject =
                                            if (msgObj.has("IsRejected")) if (msgObj.isNull("IsRejected")) "" else msgObj.getBoolean(
                                                "IsRejected"
                                            ).toString() + "" else cacheModel.reject
                                        request.caseRejectTime = if (msgObj.has(
                                                "CaseRejectedTime"
                                            )
                                        ) if (msgObj.isNull("CaseRejectedTime")) "" else msgObj.getString(
                                            "CaseRejectedTime"
                                        ) else cacheModel.caseRejectTime
                                        // Unlike reject, this stays a Boolean, and JSON null
                                        // becomes false.
                                        request.notificationSent =
                                            if (msgObj.has("IsNotificationSent")) if (msgObj.isNull(
                                                    "IsNotificationSent"
                                                )
                                            ) false else msgObj.getBoolean("IsNotificationSent") else cacheModel.notificationSent
                                        request.insertedDateTime = if (msgObj.has(
                                                "InsertedDateTime"
                                            )
                                        ) if (msgObj.isNull("InsertedDateTime")) "" else msgObj.getString(
                                            "InsertedDateTime"
                                        ) else cacheModel.insertedDateTime
                                        request.updatedDateTime = if (msgObj.has(
                                                "UpdatedDateTime"
                                            )
                                        ) if (msgObj.isNull("UpdatedDateTime")) "" else msgObj.getString(
                                            "UpdatedDateTime"
                                        ) else cacheModel.updatedDateTime
                                        // Read as an int and stored as text, e.g. 7 becomes "7". A
                                        // value that cannot be read as an int throws and ends the
                                        // loop.
                                        request.caseTypeReasonId =
                                            if (msgObj.has("CaseTypeReasonId")) if (msgObj.isNull("CaseTypeReasonId")) "" else msgObj.getInt(
                                                "CaseTypeReasonId"
                                            ).toString() + "" else cacheModel.caseTypeReasonId
                                        request.latitude =
                                            if (msgObj.has("Latitude")) if (msgObj.isNull("Latitude")) "" else msgObj.getString(
                                                "Latitude"
                                            ).toString() + "" else cacheModel.latitude
                                        request.longitude =
                                            if (msgObj.has("Longitude")) if (msgObj.isNull("Longitude")) "" else msgObj.getString(
                                                "Longitude"
                                            ).toString() + "" else cacheModel.longitude
                                        // The rejection reason comes from the CaseTypeReason key.
                                        // The next three fields hold its Hindi, Urdu and Arabic
                                        // texts under keys that end in the language name.
                                        request.caseRejectionReason =
                                            if (msgObj.has("CaseTypeReason")) if (msgObj.isNull("CaseTypeReason")) "" else msgObj.getString(
                                                "CaseTypeReason"
                                            ).toString() + "" else cacheModel.caseRejectionReason
                                        request.caseRejectionReasonHI =
                                            if (msgObj.has("CaseTypeReasonHindi")) if (msgObj.isNull("CaseTypeReasonHindi")) "" else msgObj.getString(
                                                "CaseTypeReasonHindi"
                                            ).toString() + "" else cacheModel.caseRejectionReasonHI
                                        request.caseRejectionReasonUR =
                                            if (msgObj.has("CaseTypeReasonUrdu")) if (msgObj.isNull("CaseTypeReasonUrdu")) "" else msgObj.getString(
                                                "CaseTypeReasonUrdu"
                                            ).toString() + "" else cacheModel.caseRejectionReasonUR
                                        request.caseRejectionReasonAR =
                                            if (msgObj.has("CaseTypeReasonArabic")) if (msgObj.isNull(
                                                    "CaseTypeReasonArabic"
                                                )
                                            ) "" else msgObj.getString(
                                                "CaseTypeReasonArabic"
                                            )
                                                .toString() + "" else cacheModel.caseRejectionReasonAR
                                        // Filled from the EstimatedArrivalTime key.
                                        request.surveyorEstArriveTime = if (msgObj.has(
                                                "EstimatedArrivalTime"
                                            )
                                        ) if (msgObj.isNull("EstimatedArrivalTime")) "" else msgObj.getString(
                                            "EstimatedArrivalTime"
                                        )
                                            .toString() + "" else cacheModel.surveyorEstArriveTime
                                        request.plateNumber = if (msgObj.has(
                                                "PlateNumber"
                                            )
                                        ) if (msgObj.isNull("PlateNumber")) "" else msgObj.getString(
                                            "PlateNumber"
                                        )
                                            .toString() + "" else cacheModel.plateNumber
                                        // regTypes comes from SaudiPlateTypeId and plateType from
                                        // PlateTypeId; both are ints, and JSON null becomes 0.
                                        request.regTypes = if (msgObj.has(
                                                "SaudiPlateTypeId"
                                            )
                                        ) if (msgObj.isNull("SaudiPlateTypeId")) 0 else msgObj.getInt(
                                            "SaudiPlateTypeId"
                                        ) else cacheModel.regTypes
                                        request.plateType = if (msgObj.has(
                                                "PlateTypeId"
                                            )
                                        ) if (msgObj.isNull("PlateTypeId")) 0 else msgObj.getInt(
                                            "PlateTypeId"
                                        ) else cacheModel.plateType
                                        // The request is inserted or updated, keyed by requestId,
                                        // so repeated notifications for one request leave a single
                                        // cached row.
                                        if (!cacheCleaner.exists(request.requestId)) {
                                            Log.d("TAG", "Insert pull Request")
                                            cacheCleaner.insertRequest(request)
                                        } else {
                                            cacheCleaner.updateRequest(request)
                                        }
                                        requestArray.add(request)
                                        // The acknowledgement uses the notification's own
                                        // CaseStageId string, not the merged caseStageId above,
                                        // together with its NotificationId and the id as returned
                                        // by AppUtils.formatId.
                                        val executeObj = JSONObject()
                                        try {
                                            executeObj.put("CaseStageId", caseStageId)
                                            executeObj.put("NotificationId", notificationId)
                                            executeObj.put(
                                                "MobileUserId",
                                                AppUtils.formatId(mobileUserId)
                                            )
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                        }
                                        // One acknowledgement call and one observer are created
                                        // per element. Inside the lambda, d refers to the
                                        // acknowledgement result, because it hides the outer
                                        // response.
                                        baseViewModel.fetchStageOne(this, executeObj.toString())
                                            .observe(this) { d: Resource<String?> ->
                                                when {
                                                    d is Resource.Loading -> {
                                                        bindingSaaedDialog.loadingView.visibility = View.VISIBLE
                                                    }
                                                    // Only Success3 counts as an acknowledgement here.
                                                    // Any other Resource type, including Success,
                                                    // matches no branch and is ignored.
                                                    d is Resource.Success3 -> {
                                                        Log.d("TAG", "Notification Updated : $d")
                                                    }
                                                    d is Resource.Failure -> {
                                                        bindingSaaedDialog.loadingView.visibility = View.GONE
                                                    }
                                                    d is Resource.ErrorState -> {
                                                        bindingSaaedDialog.loadingView.visibility = View.GONE
                                                        // An ErrorState here opens the same logout dialog as
                                                        // an ErrorState on the outer request.
                                                        showSessionLogoutDialog(this)
                                                    }
                                                }
                                            }
                                    }
                                }
                                } else {
                                    // The server answered with the host-not-connected text. This
                                    // is logged, and a dialog opens only when isDialog is true, so
                                    // refreshes started from onResume stay silent.
                                    Log.d("TAG", "dialog")
                                    if (isDialog) {
                                        AppUtils.showDialog(
                                            this@BaseActivity,
                                            getString(R.string.host_not_connected),
                                            getString(R.string.host_not_connected),
                                            false,
                                            null
                                        )
                                    }
                                }
                            } else {
                                // An empty response shows a message whatever isDialog is.
                                AppUtils.showMessage(
                                    this@BaseActivity,
                                    getString(R.string.host_not_connected)
                                )
                            }
                        } catch (ex: Exception) {
                            // Parse errors are only printed, and the spinner is still hidden on
                            // the next line.
                            ex.printStackTrace()
                        }
                        // Runs after every Success outcome, including the gated and failed ones,
                        // so the spinner shown on Loading is cleared.
                        bindingSaaedDialog.loadingView.visibility = View.GONE
                    } else if (d is Resource.Failure) {
                        bindingSaaedDialog.loadingView.visibility = View.GONE
                    } else if (d is Resource.ErrorState) {
                        bindingSaaedDialog.loadingView.visibility = View.GONE
                        // An ErrorState hides the spinner and opens the logout dialog.
                        showSessionLogoutDialog(this)
                    }
                }
        } catch (e: Exception) {
            // Failures thrown while this method runs are printed and passed to ErrorReportTask
            // with the class name and the method name.
            e.printStackTrace()
            ErrorReportTask(
                applicationContext,
                javaClass.name,
                "getBaseSubmittedRequestHistory",
                e
            ).execute()
        }
    }

    /**
     * Asks the server whether the stored mobile user is still active, and signs the user out
     * locally if it is not.
     */
    private fun checkForActivation() {
        try {
            // Runs only when a MOBILE_USER_ID is stored and it is not the empty string, so a
            // signed-out user makes no request.
            if (AppUtils.hasValue(
                    AppUtils.getPreferences(this).getString(
                        PrefKeys.MOBILE_USER_ID, ""
                    )
                ) && AppUtils.getPreferences(this).getString(PrefKeys.MOBILE_USER_ID, "") != ""
            ) {
                // The body is built by joining strings, with the id inserted without quotes, so a
                // stored id of 123 produces {"MobileUserId":123}, a JSON number.
                var inputStr: String

                //MobileUserId
                inputStr = ("{" + "\"" + "MobileUserId" + "\""
                        + ":" + AppUtils.getPreferences(
                    this
                ).getString(
                    PrefKeys.MOBILE_USER_ID, ""
                ))
                inputStr = "$inputStr}"
                Log.d("TAG", "Input For activation : $inputStr")
                // The request goes through the same fetchStageTwo call as the history refresh, but
                // the response expected here has a different shape.
                baseViewModel.fetchStageTwo(this, inputStr.toString()).observe(this
                ) { d: Resource<String?> ->
                    if (d is Resource.Loading) {
                        bindingSaaedDialog.loadingView.visibility = View.VISIBLE
                    } else if (d is Resource.Success) {
                        try {
                            Log.d("TAG", "InsuranceRecordModel " + d)
                            // Expected shape: ValidateUserActiveResult holds an encoded JSON
                            // array, and its first element's Data holds an encoded object with
                            // IsActive. Each layer is parsed in turn, and any missing key throws
                            // into the catch below.
                            val `in` = JSONObject(d.data.toString())
                            val ecrDetailResult = `in`.getString("ValidateUserActiveResult")
                            val json = JSONArray(ecrDetailResult)
                            val `object` = json.getJSONObject(0)
                            val data = `object`.getString("Data")
                            val results = JSONObject(data)
                            Log.d("TAG", "Is Active : " + results.getBoolean("IsActive"))
                            // For an inactive account, the stored id, user id and session are
                            // reset to the same empty or "0" values used elsewhere as defaults.
                            // The app then restarts at NavActivity.
                            if (!results.getBoolean("IsActive")) {
                                val editor =
                                    AppUtils.getPreferences(this).edit()
                                editor.putString(PrefKeys.MOBILE_USER_ID, "")
                                editor.putString(PrefKeys.USER_ID, "0")
                                editor.putString(PrefKeys.USER_SESSION, "")
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so NavActivity already reads the cleared
                                // values.
                                editor.apply()
                                val i =
                                    Intent(this, NavActivity::class.java)
                                // set the new task and clear flags
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                // CLEAR_TASK only works together with NEW_TASK; used together,
                                // they remove every activity in the task, so Back cannot return to
                                // a signed-in screen.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                // The restarted NavActivity receives isStart=false.
                                i.putExtra("isStart", false)
                                startActivity(i)
                                finish()
                            }
                        } catch (e: Exception) {
                            // If the response does not match the expected shape, the error is only
                            // printed and the stored login is left as it was.
                            e.printStackTrace()
                        }
                        bindingSaaedDialog.loadingView.visibility = View.GONE
                    } else if (d is Resource.Failure) {
                        bindingSaaedDialog.loadingView.visibility = View.GONE
                    } else if (d is Resource.ErrorState) {
                        bindingSaaedDialog.loadingView.visibility = View.GONE
                        showSessionLogoutDialog(this)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReportTask(
                applicationContext,
                javaClass.name,
                "checkForActivation()",
                e
            ).execute()
        }
    }

    /**
     * Showing a dialog on a finishing or destroyed activity makes Android throw a window token
     * error, so that case only writes a log line.
     */
    protected override fun showSessionLogoutDialog(activity: Activity) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            try {
                val mTitle =
                    activity.getString(R.string.ecr_session_logout_time)
                val logoutMsg =
                    activity.getString(R.string.ecr_session_logout_time_msg)
                val payOnlyDialog = LogoutDialog(activity, mTitle, logoutMsg)
                payOnlyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // With both flags off, neither Back nor a tap outside closes the dialog, so it
                // stays until something inside it dismisses it.
                payOnlyDialog.setCanceledOnTouchOutside(false)
                payOnlyDialog.setCancelable(false)
                payOnlyDialog.dismiss()
                payOnlyDialog.show()
                // nothing to do once the dialog is dismissed
                payOnlyDialog.setOnDismissListener { dialog: DialogInterface ->
                }
            } catch (e: Exception) {
                // A failure while building or showing the dialog is printed and does not crash the
                // calling callback.
                e.printStackTrace()
            }
        } else {
            Log.e("Main", "Activity finish")
        }
    }

    /**
     * Everything the other methods need is set up here, after super.onCreate: the dialog binding,
     * the app setup, the Facebook and Firebase trackers and the view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingSaaedDialog = SaaedDialogBinding.inflate(layoutInflater)
        AppSetup.init(this)
        // APP_EVENTS logging makes the Facebook SDK write its app-event activity to the log, and
        // automatic app-event logging is switched on.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        eventTracker = EventTracker.getInstance(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        baseViewModel = ViewModelProvider(this).get(BaseViewModel::class.java)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
    }

    /**
     * The REFRESH_ON_RESUME flag is used only once: it is cleared before the two calls, so a
     * failed refresh is not retried on the next resume unless something sets the flag again.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtils.getPreferences(this).getBoolean(
                PrefKeys.REFRESH_ON_RESUME, false
            )) {
            AppUtils.getPreferences(this).edit().putBoolean(
                PrefKeys.REFRESH_ON_RESUME, false
            ).apply()
            try {
                // With isDialog false, a host-not-connected response causes no dialog. An empty
                // stored id is passed through as the empty string.
                getBaseSubmittedRequestHistory(
                    AppUtils.getPreferences(applicationContext).getString(
                        PrefKeys.MOBILE_USER_ID, ""
                    ), false)
                // Runs after the history request has been registered. This call checks for a
                // stored id itself, and both calls report their results later through their
                // observers.
                checkForActivation()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.d("TAG", "onResume base app")
        }
    }
}
