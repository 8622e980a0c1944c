/*
 * Turns Firebase Cloud Messaging data messages into stored request updates, notifications,
 * broadcasts and backend acknowledgements. onMessageReceived serialises the data map to JSON and
 * passes it to at most one handler, chosen by sender and topic: showNotification, notifyUser or
 * notifyUserLocation; handleNotificationType then runs for every message. The handlers merge
 * payload fields into SubmittedRequestModel records held through CacheCleaner: a present key
 * overrides the stored value, JSON null in most fields becomes an empty string, zero or false, an
 * absent key keeps the stored value, and the case stage never moves backwards. User ids, access
 * token and per-request stages live in the preferences from AppUtils.getPreferences. Network calls
 * are queued on AsyncTask.THREAD_POOL_EXECUTOR rather than awaited.
 */
package com.dradario.publicapp.fcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.dradario.publicapp.R;
import com.dradario.publicapp.CancelNotification;
import com.dradario.publicapp.MainActivity;
import com.dradario.publicapp.NavActivity;
import com.dradario.publicapp.model.AlertNotificationModel;
import com.dradario.publicapp.model.SubmittedRequestModel;
import com.dradario.publicapp.old.DashboardActivity;

import reporting.ErrorReportTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ApiCallbacks;
import utils.AppUtils;
import utils.PrefKeys;

import sa.CacheCleaner;

/**
 * The Firebase library calls onMessageReceived for each incoming message and onNewToken when the
 * registration token changes. Every private method here is reached only from those two, and
 * onTaskRemoved only logs.
 */
public class FcmListenerService extends FirebaseMessagingService {

    /**
     * Returns "" for null so the isReject() checks can call equalsIgnoreCase directly. A stored
     * isReject() of null therefore compares like "", and notifyUser treats it the same as "false".
     */
    private String orEmpty(String value) {
        return value == null ? "" : value;
    }
    /**
     * Assigned from getSystemService inside showNotification before each use. No other method
     * reads it, so it carries no state from one message to the next.
     */
    private NotificationManager notificationManager;

    /**
     * Asks the backend for notifications still pending for the given mobile user id. When the
     * response arrives, it merges each returned item into the CacheCleaner store and acknowledges
     * it. showNotification's general branch calls it last, passing the stored MOBILE_USER_ID. The
     * request is queued on the thread pool, so this method returns before any item is processed.
     * onError does nothing, so a failed call leaves the store untouched.
     */
    private void fetchPendingNotifications(String MobileUserId) {
        JSONObject requestData = new JSONObject();
        try {
            // If put throws, the body goes out as an empty object; the request is not skipped.
            requestData.put("MobileUserId", AppUtils.toJsonString(MobileUserId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiCallbacks GetNotificationMessageByMobileUserId = new ApiCallbacks(this, "POST", requestData.toString(), new ApiCallbacks.ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d("FcmListenerService", "GetNotificationMessageByMobileUserIdResult InsuranceRecordModel  : "+response);
                try{
                    // One CacheCleaner instance serves every item of this response.
                    CacheCleaner request = new CacheCleaner(FcmListenerService.this);
                    JSONObject job=new JSONObject(response);
                    // The result value holds JSON text, which is parsed a second time into
                    // jsonObject before the IsError check.
                    JSONObject jsonObject=new JSONObject(job.getString("GetNotificationMessageByMobileUserIdResult"));
                    // Only a result with IsError present and equal to 0 is processed
                    boolean isError = !jsonObject.has("IsError") || jsonObject.optInt("IsError") != 0;
                    if(isError){
                        return;
                    }
                    // Data is likewise JSON text, parsed into an array. An empty array runs no
                    // iterations, so nothing is stored or acknowledged.
                    JSONArray array = new JSONArray(jsonObject.getString("Data"));
                    ArrayList<SubmittedRequestModel> submittedRequestList = new ArrayList<>();
                    // Each item is handled inside its own try, and that catch breaks the loop. One
                    // failing item therefore stops every later item from being stored or
                    // acknowledged: with three items and a bad second one, only the first is
                    // processed.
                    for (int k = 0; k < array.length(); k++){
                        try{
                            // jsonObject is reused. From here on it holds the current item, not
                            // the result envelope checked above.
                            jsonObject= array.getJSONObject(k);
                            // NotificationId and the envelope's CaseStageId are kept only for the
                            // acknowledgement sent at the end of the item. The model's own stage
                            // comes from JSONMessage.
                            String notificationId = jsonObject.getString("NotificationId");
                            // The value is discarded, but getString throws when the key is
                            // missing. An item without MobileUserId therefore ends the loop.
                            jsonObject.getString("MobileUserId");
                            String caseStageId= jsonObject.getString("CaseStageId");
                            // JSONMessage is itself JSON text, and messageObject supplies every
                            // model field below.
                            String jsonMessage= jsonObject.getString("JSONMessage");
                            JSONObject messageObject=new JSONObject(jsonMessage);
                            SubmittedRequestModel model = new SubmittedRequestModel();
                            // RequestId is required: getInt throws when it is missing or not
                            // numeric, which ends the loop.
                            model.setRequestId(messageObject.getInt("RequestId"));
                            // The mobile user id argument must be numeric here. An empty or
                            // non-numeric value throws NumberFormatException on the first item,
                            // and no item is processed.
                            model.setMobileUserId(Integer.parseInt(MobileUserId));
                            try {
                                // USER_ID falls back to "0" both when the preference is absent and
                                // when reading it throws.
                                model.setUserId(AppUtils.getPreferences(FcmListenerService.this).getString(PrefKeys.USER_ID, "0"));
                            } catch (Exception e) {
                                model.setUserId("0");
                                e.printStackTrace();
                            }

                            try {
                                // RequestTypeId is optional. Any failure reading it is only
                                // logged, and the model keeps its default.
                                if (messageObject.has("RequestTypeId")) {
                                    model.setRequestTypId(messageObject.getInt("RequestTypeId"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // reqRedirt is the record CacheCleaner.getRequest returns for this
                            // request id. Each else branch below copies a field from it, so the
                            // lookup must yield an object whenever the message omits a field.
                            SubmittedRequestModel reqRedirt = request.getRequest(messageObject.getInt("RequestId"));
                            // Every field follows the same three-way rule. A key present with a
                            // value takes the message value; a key present as JSON null stores ""
                            // (or 0 or false for numeric and boolean fields); an absent key keeps
                            // the stored value. For example, {"CaseNo": null} stores "", while a
                            // message without CaseNo keeps reqRedirt.getCaseNo().
                            if (messageObject.has("CaseNo")) {
                                model.setCaseNo(messageObject.isNull("CaseNo") ? "" : messageObject.getString("CaseNo"));
                            } else {
                                model.setCaseNo(reqRedirt.getCaseNo());
                            }

                            if (messageObject.has("DateCreated")) {
                                model.setDateCreated(messageObject.isNull("DateCreated") ? "" : messageObject.getString("DateCreated"));
                            } else {
                                model.setDateCreated(reqRedirt.getDateCreated());
                            }
                            if (messageObject.has("CaseNumber")) {
                                model.setCaseNumber(messageObject.isNull("CaseNumber") ? "" : messageObject.getString("CaseNumber"));
                            } else {
                                model.setCaseNumber(reqRedirt.getCaseNumber());
                            }
                            if (messageObject.has("CaseStatus")) {
                                model.setCaseStatus(messageObject.isNull("CaseStatus") ? "" : messageObject.getString("CaseStatus"));
                            } else {
                                model.setCaseStatus(reqRedirt.getCaseStatus());
                            }
                            if (messageObject.has("CaseTypeId")) {
                                model.setCaseTypeId(messageObject.isNull("CaseTypeId") ? "" : messageObject.getString("CaseTypeId"));
                            } else {
                                model.setCaseTypeId(reqRedirt.getCaseTypeId());
                            }
                            if (messageObject.has("CaseStageId")) {
                                // The stage only moves forward: a null or lower incoming stage
                                // keeps the stored one, and an equal or higher one replaces it.
                                // With a stored stage 5, an incoming 3 or null stays 5, and an
                                // incoming 7 becomes 7.
                                model.setCaseStageId(messageObject.isNull("CaseStageId") || messageObject.getInt("CaseStageId") < reqRedirt.getCaseStageId() ? reqRedirt.getCaseStageId() : messageObject.isNull("CaseStageId") ? 0 : messageObject.getInt("CaseStageId"));
                            } else {
                                model.setCaseStageId(reqRedirt.getCaseStageId());
                            }
                            if (messageObject.has("CaseRegistrationTime")) {
                                model.setCaseRegistrationTime(messageObject.isNull("CaseRegistrationTime") ? "" : messageObject.getString("CaseRegistrationTime"));
                            } else {
                                model.setCaseRegistrationTime(reqRedirt.getCaseRegistrationTime());
                            }
                            if (messageObject.has("SurveyorAssigned")) {
                                // SurveyorAssigned is numeric: a JSON null stores 0, and a
                                // non-numeric value makes getInt throw, ending the loop.
                                model.setSurveyorAssigned(messageObject.isNull("SurveyorAssigned") ? 0 : messageObject.getInt("SurveyorAssigned"));
                            } else {
                                model.setSurveyorAssigned(reqRedirt.getSurveyorAssigned());
                            }
                            if (messageObject.has("SurveyorEnglishName")) {
                                model.setSurveyorEnglishName(messageObject.isNull("SurveyorEnglishName") ? "" : messageObject.getString("SurveyorEnglishName"));
                            } else {
                                model.setSurveyorEnglishName(reqRedirt.getSurveyorEnglishName());
                            }
                            if (messageObject.has("SurveyorArabicName")) {
                                model.setSurveyorArabicName(messageObject.isNull("SurveyorArabicName") ? "" : messageObject.getString("SurveyorArabicName"));
                            } else {
                                model.setSurveyorArabicName(reqRedirt.getSurveyorArabicName());
                            }
                            if (messageObject.has("SurveyorAssignedTime")) {
                                model.setSurveyorAssignedTime(messageObject.isNull("SurveyorAssignedTime") ? "" : messageObject.getString("SurveyorAssignedTime"));
                            } else {
                                model.setSurveyorAssignedTime(reqRedirt.getSurveyorAssignedTime());
                            }
                            if (messageObject.has("SurveyorArrivalTime")) {
                                model.setSurveyorArrivelTime(messageObject.isNull("SurveyorArrivalTime") ? "" : messageObject.getString("SurveyorArrivalTime"));
                            } else {
                                model.setSurveyorArrivelTime(reqRedirt.getSurveyorArrivelTime());
                            }
                            if (messageObject.has("SurveyorClosingTime")) {
                                model.setSurveyorClosingTime(messageObject.isNull("SurveyorClosingTime") ? "" : messageObject.getString("SurveyorClosingTime"));
                            } else {
                                model.setSurveyorClosingTime(reqRedirt.getSurveyorClosingTime());
                            }
                            if (messageObject.has("SurveyorLatitude")) {
                                model.setSurveyorLatitude(messageObject.isNull("SurveyorLatitude") ? "" : messageObject.getString("SurveyorLatitude"));
                            } else {
                                model.setSurveyorLatitude(reqRedirt.getSurveyorLatitude());
                            }
                            if (messageObject.has("SurveyorLongitude")) {
                                model.setSurveyorLongitude(messageObject.isNull("SurveyorLongitude") ? "" : messageObject.getString("SurveyorLongitude"));
                            } else {
                                model.setSurveyorLongitude(reqRedirt.getSurveyorLongitude());
                            }
                            if (messageObject.has("DataUploadTime")) {
                                model.setDataUploadTime(messageObject.isNull("DataUploadTime") ? "" : messageObject.getString("DataUploadTime"));
                            } else {
                                model.setDataUploadTime(reqRedirt.getDataUploadTime());
                            }
                            if (messageObject.has("CaseMoveToCallCenterTime")) {
                                // The key CaseMoveToCallCenterTime feeds setCaseMoveToCallCenter,
                                // and InvoiceGeneratedTime below feeds setInvoiceGenerationTime,
                                // so a search by key name will not find these setters.
                                model.setCaseMoveToCallCenter(messageObject.isNull("CaseMoveToCallCenterTime") ? "" : messageObject.getString("CaseMoveToCallCenterTime"));
                            } else {
                                model.setCaseMoveToCallCenter(reqRedirt.getCaseMoveToCallCenter());
                            }
                            if (messageObject.has("DataEntryCompletedTime")) {
                                model.setDataEntryCompletedTime(messageObject.isNull("DataEntryCompletedTime") ? "" : messageObject.getString("DataEntryCompletedTime"));
                            } else {
                                model.setDataEntryCompletedTime(reqRedirt.getDataEntryCompletedTime());
                            }
                            if (messageObject.has("CaseClosingTime")) {
                                model.setCaseClosingTime(messageObject.isNull("CaseClosingTime") ? "" : messageObject.getString("CaseClosingTime"));
                            } else {
                                model.setCaseClosingTime(reqRedirt.getCaseClosingTime());
                            }
                            if (messageObject.has("InvoiceGeneratedTime")) {
                                model.setInvoiceGenerationTime(messageObject.isNull("InvoiceGeneratedTime") ? "" : messageObject.getString("InvoiceGeneratedTime"));
                            } else {
                                model.setInvoiceGenerationTime(reqRedirt.getInvoiceGenerationTime());
                            }
                            if (messageObject.has("InsuranceReceivedTime")) {
                                model.setInsuranceReceivedTime(messageObject.isNull("InsuranceReceivedTime") ? "" : messageObject.getString("InsuranceReceivedTime"));
                            } else {
                                model.setInsuranceReceivedTime(reqRedirt.getInsuranceReceivedTime());
                            }
                            if (messageObject.has("IsRejected")) {
                                // The boolean is stored as text: true becomes "true", false
                                // becomes "false" and JSON null becomes "". notifyUser and
                                // showNotification later compare this text, not a boolean.
                                model.setReject(messageObject.isNull("IsRejected") ? "" : messageObject.getBoolean("IsRejected") + "");
                            } else {
                                model.setReject(reqRedirt.isReject());
                            }
                            if (messageObject.has("CaseRejectedTime")) {
                                model.setCaseRejectTime(messageObject.isNull("CaseRejectedTime") ? "" : messageObject.getString("CaseRejectedTime"));
                            } else {
                                model.setCaseRejectTime(reqRedirt.getCaseRejectTime());
                            }
                            if (messageObject.has("IsNotificationSent")) {
                                // A JSON null counts as not sent and stores false.
                                model.setNotificationSent(messageObject.isNull("IsNotificationSent") ? false : messageObject.getBoolean("IsNotificationSent"));
                            } else {
                                model.setNotificationSent(reqRedirt.isNotificationSent());
                            }
                            if (messageObject.has("InsertedDateTime")) {
                                model.setInsertedDateTime(messageObject.isNull("InsertedDateTime") ? "" : messageObject.getString("InsertedDateTime"));
                            } else {
                                model.setInsertedDateTime(reqRedirt.getInsertedDateTime());
                            }
                            if (messageObject.has("UpdatedDateTime")) {
                                model.setUpdatedDateTime(messageObject.isNull("UpdatedDateTime") ? "" : messageObject.getString("UpdatedDateTime"));
                            } else {
                                model.setUpdatedDateTime(reqRedirt.getUpdatedDateTime());
                            }
                            if (messageObject.has("CaseTypeReasonId")) {
                                // CaseTypeReasonId is read as an int and stored as its decimal
                                // text, so 12 becomes "12". A non-numeric value throws and ends
                                // the loop.
                                model.setCaseTypeReasonId(messageObject.isNull("CaseTypeReasonId") ? "" : messageObject.getInt("CaseTypeReasonId") + "");
                            } else {
                                model.setCaseTypeReasonId(reqRedirt.getCaseTypeReasonId());
                            }
                            if (messageObject.has("Latitude")) {
                                model.setLatitude(messageObject.isNull("Latitude") ? "" : messageObject.getString("Latitude") + "");
                            } else {
                                model.setLatitude(reqRedirt.getLatitude());
                            }

                            if (messageObject.has("Longitude")) {
                                model.setLongitude(messageObject.isNull("Longitude") ? "" : messageObject.getString("Longitude") + "");
                            } else {
                                model.setLongitude(reqRedirt.getLongitude());
                            }

                            if (messageObject.has("CaseTypeReason")) {
                                // The CaseTypeReason keys feed the rejection-reason setters: the
                                // plain key here, then the Hindi, Urdu and, further down, Arabic
                                // variants. Each uses the same null and absence handling.
                                model.setCaseRejectionReason(messageObject.isNull("CaseTypeReason") ? "" : messageObject.getString("CaseTypeReason") + "");
                            } else {
                                model.setCaseRejectionReason(reqRedirt.getCaseRejectionReason());
                            }
                            if (messageObject.has("CaseTypeReasonHindi")) {
                                model.setCaseRejectionReasonHI(messageObject.isNull("CaseTypeReasonHindi") ? "" : messageObject.getString("CaseTypeReasonHindi") + "");
                            } else {
                                model.setCaseRejectionReasonHI(reqRedirt.getCaseRejectionReasonHI());
                            }
                            if (messageObject.has("CaseTypeReasonUrdu")) {
                                model.setCaseRejectionReasonUR(messageObject.isNull("CaseTypeReasonUrdu") ? "" : messageObject.getString("CaseTypeReasonUrdu") + "");
                            } else {
                                model.setCaseRejectionReasonUR(reqRedirt.getCaseRejectionReasonUR());
                            }
                            if (messageObject.has("EstimatedArrivalTime")) {
                                model.setSurveyorEstArriveTime(messageObject.isNull("EstimatedArrivalTime") ? "" : messageObject.getString("EstimatedArrivalTime") + "");
                            } else {
                                model.setSurveyorEstArriveTime(reqRedirt.getSurveyorEstArriveTime());
                            }
                            if (messageObject.has("PlateNumber")) {
                                model.setPlateNumber(messageObject.isNull("PlateNumber") ? "" : messageObject.getString("PlateNumber") + "");
                            } else {
                                model.setPlateNumber(reqRedirt.getPlateNumber());
                            }

                            if (messageObject.has("SaudiPlateTypeId")) {
                                // SaudiPlateTypeId feeds setRegTypes and PlateTypeId feeds
                                // setPlateType. Both store 0 for JSON null.
                                model.setRegTypes(messageObject.isNull("SaudiPlateTypeId") ? 0 : messageObject.getInt("SaudiPlateTypeId"));
                            } else {
                                model.setRegTypes(reqRedirt.getRegTypes());
                            }

                            {
                                if (messageObject.has("PlateTypeId")) {
                                    model.setPlateType(messageObject.isNull("PlateTypeId")? 0 :  messageObject.getInt("PlateTypeId"));
                                } else {
                                    model.setPlateType(reqRedirt.getPlateType());
                                }
                            }
                            if (messageObject.has("CaseTypeReasonArabic")) {
                                model.setCaseRejectionReasonAR(messageObject.isNull("CaseTypeReasonArabic") ? "" : messageObject.getString("CaseTypeReasonArabic") + "");
                            } else {
                                model.setCaseRejectionReasonAR(reqRedirt.getCaseRejectionReasonAR());
                            }
                            // The merged model is inserted when CacheCleaner reports no request
                            // with this id, and passed to updateRequest otherwise.
                            if (!request.isRequestAvailable(model.getRequestId())) {
                                Log.d("FcmListenerService", "Insert pull Request");
                                request.insertRequest(model);
                            } else {
                                request.updateRequest(model);
                            }


                            submittedRequestList.add(model);
//sent notification updated
                            JSONObject requestDataNoti = new JSONObject();
                            try {
                                // The acknowledgement carries the envelope's CaseStageId and
                                // NotificationId plus the caller's mobile user id, each passed
                                // through AppUtils.toJsonString. Unlike the acknowledgements in
                                // notifyUser and showNotification, it has no ReceivedBy field.
                                requestDataNoti.put("CaseStageId", AppUtils.toJsonString(caseStageId));
                                requestDataNoti.put("NotificationId", AppUtils.toJsonString(notificationId));
                                requestDataNoti.put("MobileUserId", AppUtils.toJsonString(MobileUserId));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // One POST is sent per item. Its response is only logged, and onError
                            // ignores failures.
                            ApiCallbacks callbacks = new ApiCallbacks(FcmListenerService.this, "POST", requestDataNoti.toString(), new ApiCallbacks.ApiResponseListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("FcmListenerService", "Notification Updated : " +response);

                                }

                                @Override
                                public void onError(String error) {

                                }
                            });
                            callbacks.setShowLoading(false);
                            // Each acknowledgement is queued separately on the thread pool, so the
                            // acknowledgements can complete in any order relative to each other.
                            callbacks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    "https://api.example/api/v2/auth/"+PrefKeys.NOTIFICATION_UPDATE_ENDPOINT);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }

                }catch (Exception e){
                    // Catches failures in the envelope itself, such as a missing result key or
                    // malformed JSON; in that case no item is processed.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {

            }
        });
        GetNotificationMessageByMobileUserId.setShowLoading(false);
        // Starts the fetch; the listener above runs only once the response arrives.
        GetNotificationMessageByMobileUserId.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"https://api.example/api/v2/auth/"+PrefKeys.PENDING_NOTIFICATIONS_ENDPOINT);
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Decides whether the RequestId value counts as an id. An Integer passes directly; anything
     * else is judged by AppUtils.isValidId on its text, and an exception from that check returns
     * true. Because onMessageReceived builds the payload with Gson from a string map, RequestId
     * arrives as text such as "42" and takes the isValidId path.
     */
    private boolean isIntegerValue(final Object omNum) {
        try {
            if(omNum instanceof Integer){
                return true;
            }else if(AppUtils.isValidId(omNum.toString())){
                return true;
            }else{
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Handles messages from the user's own topic. When RequestId passes isIntegerValue and the
     * stored request is not marked rejected, it merges the payload, subscribes or unsubscribes the
     * case topic by stage, and stores the record or logs the user out. It then acknowledges with
     * ReceivedBy 0, broadcasts UpdateUI and drops the request on stage 6 or 11. A stored rejected
     * request is only unsubscribed, acknowledged and possibly dropped. A RequestId that fails
     * isIntegerValue only reacts to StageId 111.
     */
    private void notifyUser(Object data) {
        Message message = handler.obtainMessage();
        try{
            message.obj = (String) data;
            handler.sendMessage(message);
            Log.i("notifyUser ", message.obj.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        try {

            // client is parsed once here and reused later for the RequestId passed to
            // PrefKeys.removeRequest.
            JSONObject client = new JSONObject(data.toString());
            // client.get throws when RequestId is absent, which goes straight to the outer catch.
            // The else branch therefore runs only for a RequestId that is present but fails
            // isIntegerValue.
            if (isIntegerValue((Object) client.get("RequestId"))) {

                CacheCleaner cacheCleaner=new CacheCleaner(this.getApplicationContext());
                // infoModel is dereferenced on the next line, so getRequest must return an object
                // for this id; otherwise the outer catch ends the handling.
                SubmittedRequestModel infoModel = cacheCleaner.getRequest(client.getInt("RequestId"));
                Log.d("FcmListenerService", "Is Reject : " + orEmpty(infoModel.isReject()));
                // The comparison ignores case, so "FALSE" also passes. Any other text, such as
                // "true", sends the message to the rejected branch.
                if (orEmpty(infoModel.isReject()).equalsIgnoreCase("false") || orEmpty(infoModel.isReject()).equalsIgnoreCase("")) {
                    SubmittedRequestModel model = new SubmittedRequestModel();
                    CacheCleaner request = new CacheCleaner(getApplicationContext());
                    // CaseStageId holds the raw payload stage, while model.getCaseStageId() holds
                    // the merged, never-decreasing one. The raw value drives subscription,
                    // storing, logout and removal; the merged value goes into the acknowledgement.
                    // With a stored stage 7 and an incoming 3, the subscription step sees 3 but
                    // the acknowledgement sends 7.
                    int CaseStageId = 0;
                    String Id = "";

                    try {
                        JSONObject job = new JSONObject(data.toString());
                        // isNull is also true for a missing key, so an absent and a null
                        // CaseStageId both give 0. Stage 0 still falls into the store branch
                        // below.
                        if (job.isNull("CaseStageId")) {
                            CaseStageId = 0;
                        } else {
                            CaseStageId = job.getInt("CaseStageId");
                        }
                        // Id becomes the NotificationId of the acknowledgement; an absent or null
                        // Id yields "0".
                        if (job.isNull("Id")) {
                            Id = "0";
                        } else {
                            Id = job.getString("Id");
                        }

                        model.setRequestId(job.isNull("RequestId") ? 0 : job.getInt("RequestId"));
                        try {
                            // An empty or non-numeric MOBILE_USER_ID throws here before USER_ID is
                            // examined. The catch then sets user id "0" and leaves the mobile user
                            // id at the model's default.
                            model.setMobileUserId(Integer.parseInt(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.MOBILE_USER_ID, "")));
                            if (AppUtils.isValidId(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.USER_ID,"0"))) {
                                model.setUserId(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.USER_ID,"0"));
                            }else{
                                model.setUserId("0");
                            }
                        } catch (Exception e) {
                            model.setUserId("0");
                            e.printStackTrace();
                        }
                        Log.d("FcmListenerService", "info model : " + model.getRequestId());
                        // reqRedirt supplies every field the payload omits and the stored stage
                        // for comparison. A null here would throw at its first use and land in the
                        // catch below.
                        SubmittedRequestModel reqRedirt = request.getRequest(model.getRequestId());

                        if (job.has("CaseNo")) {
                            model.setCaseNo(job.isNull("CaseNo") ? "" : job.getString("CaseNo"));
                        } else {
                            model.setCaseNo(reqRedirt.getCaseNo());
                        }
                        if (job.has("DateCreated")) {
                            model.setDateCreated(job.isNull("DateCreated") ? "" : job.getString("DateCreated"));
                        } else {
                            model.setDateCreated(reqRedirt.getDateCreated());
                        }
                        if (job.has("CaseNumber")) {
                            model.setCaseNumber(job.isNull("CaseNumber") ? "" : job.getString("CaseNumber"));
                        } else {
                            model.setCaseNumber(reqRedirt.getCaseNumber());
                        }
                        if (job.has("CaseStatus")) {
                            model.setCaseStatus(job.isNull("CaseStatus") ? "" : job.getString("CaseStatus"));
                        } else {
                            model.setCaseStatus(reqRedirt.getCaseStatus());
                        }
                        if (job.has("CaseTypeId")) {
                            model.setCaseTypeId(job.isNull("CaseTypeId") ? "" : job.getString("CaseTypeId"));
                        } else {
                            model.setCaseTypeId(reqRedirt.getCaseTypeId());
                        }

                        // This applies the same forward-only stage rule as the fetch path, and
                        // also saves the result under a preference key made of the request id's
                        // text. For example, request 123 at merged stage 7 stores key "123" with
                        // value 7. commit writes synchronously before merging continues, and
                        // without a CaseStageId key nothing is saved.
                        if (job.has("CaseStageId")) {
                            if (job.isNull("CaseStageId") || job.getInt("CaseStageId") < reqRedirt.getCaseStageId()) {
                                model.setCaseStageId(reqRedirt.getCaseStageId());
                            } else {
                                Log.d("FcmListenerService", "Case Stage ID : " + job.getInt("CaseStageId") + " : >= " + reqRedirt.getCaseStageId());
                                model.setCaseStageId(job.isNull("CaseStageId") ? 0 : job.getInt("CaseStageId"));
                            }

                            AppUtils.getPreferences(getApplicationContext()).edit().putInt(model.getRequestId() + "", model.getCaseStageId()).commit();
                        } else {
                            model.setCaseStageId(reqRedirt.getCaseStageId());
                        }

                        if (job.has("CaseRegistrationTime")) {
                            model.setCaseRegistrationTime(job.isNull("CaseRegistrationTime") ? "" : job.getString("CaseRegistrationTime"));
                        } else {
                            model.setCaseRegistrationTime(reqRedirt.getCaseRegistrationTime());
                        }
                        if (job.has("SurveyorAssigned")) {
                            model.setSurveyorAssigned(job.isNull("SurveyorAssigned") ? 0 : job.getInt("SurveyorAssigned"));
                        } else {
                            model.setSurveyorAssigned(reqRedirt.getSurveyorAssigned());
                        }
                        if (job.has("SurveyorEnglishName")) {
                            model.setSurveyorEnglishName(job.isNull("SurveyorEnglishName") ? "" : job.getString("SurveyorEnglishName"));
                        } else {
                            model.setSurveyorEnglishName(reqRedirt.getSurveyorEnglishName());
                        }
                        if (job.has("SurveyorArabicName")) {
                            model.setSurveyorArabicName(job.isNull("SurveyorArabicName") ? "" : job.getString("SurveyorArabicName"));
                        } else {
                            model.setSurveyorArabicName(reqRedirt.getSurveyorArabicName());
                        }
                        if (job.has("SurveyorAssignedTime")) {
                            model.setSurveyorAssignedTime(job.isNull("SurveyorAssignedTime") ? "" : job.getString("SurveyorAssignedTime"));
                        } else {
                            model.setSurveyorAssignedTime(reqRedirt.getSurveyorAssignedTime());
                        }
                        if (job.has("SurveyorArrivalTime")) {
                            model.setSurveyorArrivelTime(job.isNull("SurveyorArrivalTime") ? "" : job.getString("SurveyorArrivalTime"));
                        } else {
                            model.setSurveyorArrivelTime(reqRedirt.getSurveyorArrivelTime());
                        }
                        if (job.has("SurveyorClosingTime")) {
                            model.setSurveyorClosingTime(job.isNull("SurveyorClosingTime") ? "" : job.getString("SurveyorClosingTime"));
                        } else {
                            model.setSurveyorClosingTime(reqRedirt.getSurveyorClosingTime());
                        }

                        if (job.has("SurveyorLatitude")) {
                            model.setSurveyorLatitude(job.isNull("SurveyorLatitude") ? "" : job.getString("SurveyorLatitude"));
                        } else {
                            model.setSurveyorLatitude(reqRedirt.getSurveyorLatitude());
                        }
                        if (job.has("SurveyorLongitude")) {
                            model.setSurveyorLongitude(job.isNull("SurveyorLongitude") ? "" : job.getString("SurveyorLongitude"));
                        } else {
                            model.setSurveyorLongitude(reqRedirt.getSurveyorLongitude());
                        }
                        if (job.has("Bearing")) {
                            // Bearing is read as a double and narrowed to float; JSON null gives
                            // 0f.
                            model.setBearing(job.isNull("Bearing") ? 0f : (float) job.getDouble("Bearing"));
                        } else {
                            model.setBearing(reqRedirt.getBearing());
                        }
                        if (job.has("IsMoving")) {
                            // A null movement state is stored as false.
                            model.setIsMoving(job.isNull("IsMoving") ? false : job.getBoolean("IsMoving"));
                        } else {
                            model.setIsMoving(reqRedirt.getIsMoving());
                        }


                        if (job.has("DataUploadTime")) {
                            model.setDataUploadTime(job.isNull("DataUploadTime") ? "" : job.getString("DataUploadTime"));
                        } else {
                            model.setDataUploadTime(reqRedirt.getDataUploadTime());
                        }
                        if (job.has("CaseMoveToCallCenterTime")) {
                            model.setCaseMoveToCallCenter(job.isNull("CaseMoveToCallCenterTime") ? "" : job.getString("CaseMoveToCallCenterTime"));
                        } else {
                            model.setCaseMoveToCallCenter(reqRedirt.getCaseMoveToCallCenter());
                        }
                        if (job.has("DataEntryCompletedTime")) {
                            model.setDataEntryCompletedTime(job.isNull("DataEntryCompletedTime") ? "" : job.getString("DataEntryCompletedTime"));
                        } else {
                            model.setDataEntryCompletedTime(reqRedirt.getDataEntryCompletedTime());
                        }
                        if (job.has("CaseClosingTime")) {
                            model.setCaseClosingTime(job.isNull("CaseClosingTime") ? "" : job.getString("CaseClosingTime"));
                        } else {
                            model.setCaseClosingTime(reqRedirt.getCaseClosingTime());
                        }
                        if (job.has("InvoiceGeneratedTime")) {
                            model.setInvoiceGenerationTime(job.isNull("InvoiceGeneratedTime") ? "" : job.getString("InvoiceGeneratedTime"));
                        } else {
                            model.setInvoiceGenerationTime(reqRedirt.getInvoiceGenerationTime());
                        }
                        if (job.has("InsuranceReceivedTime")) {
                            model.setInsuranceReceivedTime(job.isNull("InsuranceReceivedTime") ? "" : job.getString("InsuranceReceivedTime"));
                        } else {
                            model.setInsuranceReceivedTime(reqRedirt.getInsuranceReceivedTime());
                        }
                        // Decided on the raw payload stage: 3 or 4 subscribes to the case topic
                        // named by the merged case number, 5 unsubscribes, and any other stage
                        // leaves subscriptions alone.
                        if (CaseStageId == 3 || CaseStageId == 4) {
                            Log.e("TAG ", " subscribeCaseChannel notifyUser " + model.getCaseNumber());
                            AppUtils.subscribeToCase(model.getCaseNumber() + "", this);
                        } else if (CaseStageId == 5) {
                            AppUtils.unsubscribeFromCase(model.getCaseNumber() + "", this);
                        }

                        // An explicit true drops the request through PrefKeys.removeRequest,
                        // broadcasts ServiceOpti to this package and unsubscribes the case topic.
                        // The removal sits in its own try, so a failure there still lets the
                        // reject flag be recorded.
                        if (job.has("IsRejected")) {
                            try {
                                if (!job.isNull("IsRejected")) {
                                    if (job.getBoolean("IsRejected")) {
                                        PrefKeys.removeRequest(
                                                client.getInt("RequestId"),
                                                getApplicationContext()
                                        );

                                        sendBroadcast(
                                                new Intent("ServiceOpti")
                                                        .setPackage(getPackageName())
                                        );
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            model.setReject(job.isNull("IsRejected") ? "" : job.getBoolean("IsRejected") + "");
                            if (!job.isNull("IsRejected") && job.getBoolean("IsRejected")) {
                                AppUtils.unsubscribeFromCase(model.getCaseNumber() + "", this);
                            }
                        } else {
                            // Without IsRejected in the payload, the stored flag is kept, and a
                            // stored "true" triggers the same removal and broadcast.
                            try {
                                if (orEmpty(reqRedirt.isReject()).equalsIgnoreCase("true")) {
                                    PrefKeys.removeRequest(
                                            client.getInt("RequestId"),
                                            getApplicationContext()
                                    );

                                    sendBroadcast(
                                            new Intent("ServiceOpti")
                                                    .setPackage(getPackageName())
                                    );
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // orEmpty stores "" instead of null, so the flag stays comparable by
                            // equalsIgnoreCase on later messages.
                            model.setReject(orEmpty(reqRedirt.isReject()));
                        }
                        if (job.has("CaseRejectedTime")) {
                            model.setCaseRejectTime(job.isNull("CaseRejectedTime") ? "" : job.getString("CaseRejectedTime"));
                        } else {
                            model.setCaseRejectTime(reqRedirt.getCaseRejectTime());
                        }
                        if (job.has("IsNotificationSent")) {
                            model.setNotificationSent(job.isNull("IsNotificationSent") ? false : job.getBoolean("IsNotificationSent"));
                        } else {
                            model.setNotificationSent(reqRedirt.isNotificationSent());
                        }
                        if (job.has("InsertedDateTime")) {
                            model.setInsertedDateTime(job.isNull("InsertedDateTime") ? "" : job.getString("InsertedDateTime"));
                        } else {
                            model.setInsertedDateTime(reqRedirt.getInsertedDateTime());
                        }
                        if (job.has("UpdatedDateTime")) {
                            model.setUpdatedDateTime(job.isNull("UpdatedDateTime") ? "" : job.getString("UpdatedDateTime"));
                        } else {
                            model.setUpdatedDateTime(reqRedirt.getUpdatedDateTime());
                        }
                        if (job.has("CaseTypeReasonId")) {
                            model.setCaseTypeReasonId(job.isNull("CaseTypeReasonId") ? "" : job.getInt("CaseTypeReasonId") + "");
                        } else {
                            model.setCaseTypeReasonId(reqRedirt.getCaseTypeReasonId());
                        }

                        if (job.has("Latitude")) {
                            model.setLatitude(job.isNull("Latitude") ? "" : job.getString("Latitude") + "");
                        } else {
                            model.setLatitude(reqRedirt.getLatitude());
                        }

                        if (job.has("Longitude")) {
                            model.setLongitude(job.isNull("Longitude") ? "" : job.getString("Longitude") + "");
                        } else {
                            model.setLongitude(reqRedirt.getLongitude());
                        }

                        if (job.has("CaseTypeReason")) {
                            model.setCaseRejectionReason(job.isNull("CaseTypeReason") ? "" : job.getString("CaseTypeReason") + "");
                        } else {
                            model.setCaseRejectionReason(reqRedirt.getCaseRejectionReason());
                        }
                        if (job.has("CaseTypeReasonHindi")) {
                            model.setCaseRejectionReasonHI(job.isNull("CaseTypeReasonHindi") ? "" : job.getString("CaseTypeReasonHindi") + "");
                        } else {
                            model.setCaseRejectionReasonHI(reqRedirt.getCaseRejectionReasonHI());
                        }
                        if (job.has("CaseTypeReasonUrdu")) {
                            model.setCaseRejectionReasonUR(job.isNull("CaseTypeReasonUrdu") ? "" : job.getString("CaseTypeReasonUrdu") + "");
                        } else {
                            model.setCaseRejectionReasonUR(reqRedirt.getCaseRejectionReasonUR());
                        }
                        if (job.has("EstimatedArrivalTime")) {
                            model.setSurveyorEstArriveTime(job.isNull("EstimatedArrivalTime") ? "" : job.getString("EstimatedArrivalTime") + "");
                        } else {
                            model.setSurveyorEstArriveTime(reqRedirt.getSurveyorEstArriveTime());
                        }
                        if (job.has("PlateNumber")) {
                            model.setPlateNumber(job.isNull("PlateNumber") ? "" : job.getString("PlateNumber") + "");
                        } else {
                            model.setPlateNumber(reqRedirt.getPlateNumber());
                        }

                        if (job.has("SaudiPlateTypeId")) {
                            model.setRegTypes(job.isNull("SaudiPlateTypeId") ? 0 : job.getInt("SaudiPlateTypeId"));
                        } else {
                            model.setRegTypes(reqRedirt.getRegTypes());
                        }

                        if (job.has("PlateTypeId")) {
                            model.setPlateType(job.isNull("PlateTypeId") ? 0 : job.getInt("PlateTypeId"));
                        } else {
                            model.setPlateType(reqRedirt.getPlateType());
                        }
                        if (job.has("CaseTypeReasonArabic")) {
                            model.setCaseRejectionReasonAR(job.isNull("CaseTypeReasonArabic") ? "" : job.getString("CaseTypeReasonArabic") + "");
                        } else {
                            model.setCaseRejectionReasonAR(reqRedirt.getCaseRejectionReasonAR());
                        }
                        // IsLocationUpdate is read and discarded. A non-boolean value only throws
                        // into the catch below, because this is the last step of the merge.
                        if (!job.isNull("IsLocationUpdate")) {
                            job.getBoolean("IsLocationUpdate");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Raw stages up to 12, including 0 for a missing stage, update or insert the
                    // record. Stage 111 clears the login preferences with apply. Any other stage,
                    // such as 13 or 200, changes neither.
                    if (CaseStageId <= 12) {
                        if (request.isRequestAvailable(model.getRequestId())) {
                            request.updateRequest(model);
                        } else {
                            request.insertRequest(model);
                        }
                    } else if (CaseStageId == 111) {

                        //User Logged out
                        SharedPreferences.Editor editor = AppUtils.getPreferences(getApplicationContext()).edit();
                        editor.putString(PrefKeys.MOBILE_USER_ID, "");
                        editor.putString(PrefKeys.USER_ID, "0");
                        editor.putString(PrefKeys.ACCESS_TOKEN, "");
                        editor.apply();
                    }

                    JSONObject requestDataNoti = new JSONObject();
                    try {
                        // The acknowledgement sends the merged stage, the payload Id, the model's
                        // mobile user id and ReceivedBy 0. Its failures are ignored.
                        requestDataNoti.put("CaseStageId", model.getCaseStageId());
                        requestDataNoti.put("NotificationId", Id);
                        requestDataNoti.put("MobileUserId", model.getMobileUserId());
                        requestDataNoti.put("ReceivedBy", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ApiCallbacks request2 = new ApiCallbacks(getApplicationContext(), "POST", requestDataNoti.toString(), new ApiCallbacks.ApiResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("FcmListenerService", "Notification Updated : " +response);

                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                    request2.setShowLoading(false);
                    request2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            "https://api.example/api/v2/auth/" + PrefKeys.NOTIFICATION_UPDATE_ENDPOINT);
                    // UpdateUI is limited to this app's package and carries the merged case number
                    // under casenumber.
                    Intent intentTemp = new Intent("UpdateUI");
                    intentTemp.putExtra("casenumber", model.getCaseNumber());

                    sendBroadcast(intentTemp.setPackage(getPackageName()));
                    Log.d("FcmListenerService", "Remove before with "+CaseStageId);
                    // Raw stage 11 or 6 drops the request and broadcasts ServiceOpti. This happens
                    // after the record was stored and UpdateUI was sent.
                    if(CaseStageId == 11 || CaseStageId == 6){
                        PrefKeys.removeRequest(
                                client.getInt("RequestId"),
                                getApplicationContext()
                        );

                        sendBroadcast(
                                new Intent("ServiceOpti")
                                        .setPackage(getPackageName())
                        );
                        Log.d("FcmListenerService", "Remove after with "+CaseStageId);
                    }

                } else {
                    // Request already rejected: stop following its case channel
                    try {
                        // getCaseNumberByRequestId supplies the topic to leave. Any failure is
                        // only logged, so the acknowledgement below is still sent.
                        int requestId = client.has("RequestId") ? client.getInt("RequestId") : 0;
                        AppUtils.unsubscribeFromCase(new CacheCleaner(this).getCaseNumberByRequestId(requestId), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Nothing is merged or stored for a rejected request. The raw stage only feeds
                    // the acknowledgement and the removal check.
                    int CaseStageId;
                    if (client.isNull("CaseStageId")) {
                        CaseStageId = 0;
                    } else {
                        CaseStageId = client.getInt("CaseStageId");
                    }
                    String Id = "0";
                    if (!client.isNull("Id")) {
                        Id = client.getString("Id");
                    }

                    JSONObject requestDataNoti = new JSONObject();
                    try {
                        requestDataNoti.put("CaseStageId", CaseStageId);
                        requestDataNoti.put("NotificationId", Id);
                        // Here MobileUserId is the preference text, not the model's numeric id as
                        // in the other branch, and it is an empty string when no user is stored.
                        requestDataNoti.put("MobileUserId", AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.MOBILE_USER_ID, ""));
                        requestDataNoti.put("ReceivedBy", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ApiCallbacks request2 = new ApiCallbacks(getApplicationContext(), "POST", requestDataNoti.toString(), new ApiCallbacks.ApiResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("FcmListenerService", "Notification Updated : " +response);
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                    request2.setShowLoading(false);
                    request2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            "https://api.example/api/v2/auth/" + PrefKeys.NOTIFICATION_UPDATE_ENDPOINT);

                    Log.d("FcmListenerService", "Remove before with "+CaseStageId);
                    // Applies the same stage 11 or 6 removal as the main branch, using the raw
                    // payload stage.
                    if(CaseStageId == 11 || CaseStageId == 6){
                        PrefKeys.removeRequest(
                                client.getInt("RequestId"),
                                getApplicationContext()
                        );
                        sendBroadcast(
                                new Intent("ServiceOpti")
                                        .setPackage(getPackageName())
                        );
                        Log.d("FcmListenerService", "Remove after with "+CaseStageId);
                    }
                }
            }else{
                // Only StageId is examined here, not CaseStageId. Stage 111 sends the in-app
                // logout broadcast without clearing any preferences, and every other value is
                // ignored.
                JSONObject job = new JSONObject(data.toString());
                if (job.has("StageId")) {
                    int CaseStageId = 0;
                    if (job.isNull("StageId")) {
                        CaseStageId = 0;
                    } else {
                        CaseStageId = job.getInt("StageId");
                    }

                    if(CaseStageId == 111){
                        sendBroadcast(
                            new Intent("najm.publicapp.logout")
                                .setPackage(getPackageName())
                        );
                        Log.d("FcmListenerService", "Remove after with "+CaseStageId);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the tap target for a request notification. When the running-task list is non-empty,
     * it opens NavActivity if the top activity's class name lacks the app's package prefix, and
     * MainActivity otherwise, including when topActivity is null. Only JSONException is caught;
     * other failures propagate to showNotification's outer catch.
     */
    private Intent buildNavigationIntent(JSONObject payload) {
        Intent intent = new Intent();

        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);

            // An empty list leaves the initial new Intent() with no target component, and the flag
            // and extras are still added to it.
            if (!taskInfo.isEmpty()) {
                ActivityManager.RunningTaskInfo top = taskInfo.get(0);
                boolean isOtherAppOnTop = top.topActivity != null
                        && !top.topActivity.getClassName()
                        .contains("com.dradario.publicapp");

                intent = isOtherAppOnTop
                        ? new Intent(this, NavActivity.class)
                        : new Intent(this, MainActivity.class);
            }

            // CLEAR_TOP is added before the extras, so it is present even when a missing key
            // aborts the rest. RequestNumber and QuoteRefNumber are required: if RequestNumber is
            // missing, getString throws and the intent is returned with no extras at all.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("RequestNumber",
                    payload.getString("RequestNumber"));
            intent.putExtra("QuoteRefNumber",
                    payload.getString("QuoteRefNumber"));
            // isStart false, isForCRM 2 and isCaseProgress 0 are fixed here. Ticket notifications
            // use isForCRM 1 instead.
            intent.putExtra("isStart", false);
            intent.putExtra("isForCRM", 2);
            intent.putExtra("isCaseProgress", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return intent;
    }


    /**
     * While AppUtils.isLoggedIn is true, posts the stored mobile user id and the value stored
     * under the fcm_registration_id preference. Responses and errors are ignored, and nothing is
     * sent when the check is false.
     */
    private void sendDeviceToken() {
        if (AppUtils.isLoggedIn(FcmListenerService.this)) {
            JSONObject requestData = new JSONObject();
            try {
                requestData.put("MobileUserId", AppUtils.getPreferences(FcmListenerService.this).getString(PrefKeys.MOBILE_USER_ID, ""));
                requestData.put("DeviceTokenId", AppUtils.getPreferences(FcmListenerService.this).getString("fcm_registration_id", "") + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiCallbacks request = new ApiCallbacks(this, "POST", requestData.toString(), new ApiCallbacks.ApiResponseListener() {
                @Override
                public void onResponse(String response) {

                }

                @Override
                public void onError(String error) {

                }
            });
            request.setShowLoading(false);
            request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    "https://api.example/api/v2/auth/" + PrefKeys.DEVICE_TOKEN_ENDPOINT);
        }
    }
    /**
     * Shows a system notification for messages from the fixed sender, choosing a shape by
     * substring tests on the raw JSON. Text containing TicketNumber gives a ticket notification;
     * otherwise text containing isAlert gives an alert; anything else takes the request-stage
     * path, whose last sub-branch also merges the payload and fetches pending notifications. The
     * tests match anywhere in the text, so a Message value containing TicketNumber is treated as a
     * ticket.
     */
    private void showNotification(String remoteMessage) {
        try {
            // One channel id from resources serves every branch below.
            String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            if (remoteMessage.contains("TicketNumber")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(remoteMessage);
                    String TicketNumber = jsonObject.getString("TicketNumber");
                    // TicketNumber is required and throws if missing. Message is optional; when it
                    // is null, the notification has no body text.
                    String Message = jsonObject.has("Message") ? jsonObject.getString("Message") : null;
                    Intent resultIntent = null;

                    // Ticket notifications always open DashboardActivity with isForCRM 1, the
                    // ticket number and isCaseProgress 0.
                    resultIntent = new Intent(this, DashboardActivity.class);

                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    resultIntent.putExtra("isForCRM", 1);
                    resultIntent.putExtra("ticketNumber", TicketNumber);
                    resultIntent.putExtra("isCaseProgress", 0);

                    // The low 32 bits of the current time serve as both the PendingIntent request
                    // code and the notification id. Each ticket therefore gets its own
                    // notification and its own PendingIntent instead of replacing the previous
                    // one.
                    int m = (int) System.currentTimeMillis();
                    // FLAG_IMMUTABLE supplies the mutability flag that Android 12 and later
                    // require for every PendingIntent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, m, resultIntent,
                            PendingIntent.FLAG_IMMUTABLE);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle(getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(Message))
                            .setContentText(Message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentIntent(pendingIntent);

                    notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // Since android Oreo notification channel is needed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        NotificationChannel notificationChannel = new NotificationChannel(
                                NOTIFICATION_CHANNEL_ID,
                                getString(R.string.app_name),
                                NotificationManager.IMPORTANCE_HIGH
                        );

                        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.enableLights(true);
                        notificationChannel.enableVibration(true);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    notificationManager.notify(m, notificationBuilder.build());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (remoteMessage.contains("isAlert")) {
                // Gson maps the JSON onto AlertNotificationModel; only its url and AlertMessage
                // fields are used.
                AlertNotificationModel msgModel = new Gson().fromJson(remoteMessage, AlertNotificationModel.class);

                if(msgModel != null) {
                    notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try
                    {
                        // A non-empty url becomes the data of an ACTION_VIEW intent. The same test
                        // further down decides whether the notification gets a content intent at
                        // all.
                        if (msgModel.url != null && msgModel.url.length() > 0) {
                            intent.setData(Uri.parse(msgModel.url));
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    long time = System.currentTimeMillis();
                    int m = (int) time;
                    // Alerts always use notification id 0, so a new alert replaces the previous
                    // one. m only varies the PendingIntent request code.
                    int nt = 0;
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, m, intent, PendingIntent.FLAG_IMMUTABLE);

                    String Message = msgModel.AlertMessage;

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle(getString(R.string.app_name))
                            .setVisibility(1)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(Message))
                            .setContentText(Message)
                            .setVisibility(1)
                            .setAutoCancel(true)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSound(defaultSoundUri);
                    try
                    {
                        // Without a url, the notification is built with no content intent.
                        if (msgModel.url != null && msgModel.url.length() > 0) {
                            notificationBuilder.setContentIntent(pendingIntent);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    // Since android Oreo notification channel is needed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        NotificationChannel notificationChannel = new NotificationChannel(
                                NOTIFICATION_CHANNEL_ID,
                                getString(R.string.app_name),
                                NotificationManager.IMPORTANCE_HIGH
                        );

                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                    notificationManager.notify(nt, notificationBuilder.build());
                }
            }else{
                // The same text is parsed twice into two separate, equal objects, and both are
                // read below.
                JSONObject dataObject = new JSONObject(remoteMessage);
                JSONObject payloadObject = new JSONObject(remoteMessage);
                int m;
                int STAGE_ID_RECEIVED = 0;
                // One CacheCleaner instance serves the lookup here and the merge in the general
                // path.
                CacheCleaner cacheCleaner=new CacheCleaner(this);
                SubmittedRequestModel reqModel = null;
                try {
                    // A missing or non-numeric RequestId, or a failed lookup, leaves reqModel
                    // null. That only disables the rejected branch below.
                    reqModel =   cacheCleaner.getRequest(Integer.parseInt(payloadObject.getString("RequestId")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // m is the RequestId as an int, or -1 when it is absent or non-numeric. The
                    // logout and rejected branches cancel the notification with this id before
                    // posting a new one.
                    m = Integer.parseInt(payloadObject.getString("RequestId"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    m = -1;
                }
                String msg = "";
                try {
                    // For the "ar" language, ArabicMessage is preferred and Message is the
                    // fallback; otherwise only Message is read. With neither key, msg stays "" and
                    // the notification has empty text.
                    if (AppUtils.getLanguage(FcmListenerService.this).equalsIgnoreCase("ar")) {
                        if (payloadObject.has("ArabicMessage"))
                            msg = payloadObject.getString("ArabicMessage");
                        else if (payloadObject.has("Message"))
                            msg = payloadObject.getString("Message");
                    } else {
                        if (payloadObject.has("Message"))
                            msg = payloadObject.getString("Message");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // StageId arrives as text and is parsed, so "7" gives 7. A missing or
                    // non-numeric value gives -1.
                    STAGE_ID_RECEIVED = payloadObject.has("StageId") ? Integer.parseInt(payloadObject.getString("StageId")) : -1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    STAGE_ID_RECEIVED = -1;
                }

                // Stage 111 logs the user out regardless of the stored request. It clears the
                // login preferences with commit, restarts NavActivity in a fresh task and removes
                // this app's notifications. It then posts one notification whose tap opens
                // CancelNotification.
                if(STAGE_ID_RECEIVED == 111) {

                    try {
                        Intent intent = new Intent(this, NavActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("isStart", false);
                        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        //User Logged out
                        SharedPreferences.Editor editor = AppUtils.getPreferences(this).edit();
                        editor.putString(PrefKeys.MOBILE_USER_ID, "");
                        editor.putString(PrefKeys.USER_ID, "0");
                        editor.putString(PrefKeys.ACCESS_TOKEN, "");
                        // commit writes synchronously, so the cleared values are in place before
                        // NavActivity is started.
                        editor.commit();

                        intent = new Intent(this, CancelNotification.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try {
                            // Starting an activity from the application context needs
                            // FLAG_ACTIVITY_NEW_TASK. Together with it, CLEAR_TASK discards the
                            // existing back stack.
                            Intent newintent = new Intent(getBaseContext(), NavActivity.class);
                            newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            newintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            newintent.putExtra("isStart", false);
                            getApplication().startActivity(newintent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // cancelAll runs before the logout notification is posted, so that
                        // notification is the only one left afterwards.
                        notificationManager.cancelAll();

                        notificationManager.cancel(m);
                        long time = System.currentTimeMillis();
                        int nt = (int) time;
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, nt, intent, PendingIntent.FLAG_IMMUTABLE);

                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                                .setSmallIcon(R.drawable.icon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(msg)
                                .setAutoCancel(true)
                                .setPriority(Notification.PRIORITY_MAX)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);


                        notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // Since android Oreo notification channel is needed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            NotificationChannel notificationChannel = new NotificationChannel(
                                    NOTIFICATION_CHANNEL_ID,
                                    getString(R.string.app_name),
                                    NotificationManager.IMPORTANCE_HIGH
                            );

                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                        notificationManager.notify(nt, notificationBuilder.build());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }else if ( reqModel != null && !AppUtils.isBlank(orEmpty(reqModel.isReject())) && !orEmpty(reqModel.isReject()).equalsIgnoreCase("false") && !orEmpty(reqModel.isReject()).equalsIgnoreCase("")) {

                    // Reached when the stored isReject() is non-blank and not "false", for example
                    // "true". The request is dropped and ServiceOpti is broadcast before a plain
                    // notification opening NavActivity is shown. The payload is not merged into
                    // the store.
                    try {
                        PrefKeys.removeRequest(payloadObject.getInt("RequestId"), getApplicationContext());
                        sendBroadcast(new Intent("ServiceOpti").setPackage(getPackageName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(this, NavActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("isStart", false);
                        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Removes any notification posted under the request's id before the new
                        // one goes out under a time-based id.
                        notificationManager.cancel(m);
                        long time = System.currentTimeMillis();
                        int nt = (int) time;
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, nt, intent, PendingIntent.FLAG_IMMUTABLE);

                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                                .setSmallIcon(R.drawable.icon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(msg)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setPriority(Notification.PRIORITY_MAX)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentIntent(pendingIntent);


                        notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // Since android Oreo notification channel is needed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            NotificationChannel notificationChannel = new NotificationChannel(
                                    NOTIFICATION_CHANNEL_ID,
                                    getString(R.string.app_name),
                                    NotificationManager.IMPORTANCE_HIGH
                            );

                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                        notificationManager.notify(nt, notificationBuilder.build());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // General path for request-stage messages. Every failure inside this try is
                    // only logged, and fetchPendingNotifications still runs afterwards.
                    try {
                        Log.d("FcmListenerService", "Noti Message : " + remoteMessage);
                        int CaseStageId;
                        try {
                            // Uses the same StageId parse as above, so CaseStageId equals
                            // STAGE_ID_RECEIVED.
                            CaseStageId = dataObject.has("StageId") ? Integer.parseInt(dataObject.getString("StageId")) : -1;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CaseStageId = -1;
                        }
                        // Message is required: a payload without it throws here and no
                        // notification is shown, though the pending fetch below still runs.
                        dataObject.getString("Message");
                        notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent resultIntent = null;
                        int requestId = 0;

                        // Stages outside 1 to 12 skip the merge. Stage 111 drops the request,
                        // clears the login preferences and cancels every notification, leaving
                        // resultIntent null. Any other stage, including -1 for a missing StageId,
                        // gets a tap target from buildNavigationIntent.
                        if (CaseStageId <= 0 || CaseStageId > 12) {
                            if (CaseStageId == 111) {
                                try {
                                    PrefKeys.removeRequest(payloadObject.getInt("RequestId"), getApplicationContext());
                                    sendBroadcast(new Intent("ServiceOpti").setPackage(getPackageName()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                SharedPreferences.Editor editor = AppUtils.getPreferences(FcmListenerService.this).edit();
                                editor.putString(PrefKeys.MOBILE_USER_ID, "");
                                editor.putString(PrefKeys.USER_ID, "0");
                                editor.putString(PrefKeys.ACCESS_TOKEN, "0");
                                editor.commit();

                                notificationManager.cancelAll();
                            } else {
                                resultIntent = buildNavigationIntent(dataObject);
                            }
                        } else {
                            try {
                                // The envelope RequestId decides which notification is cancelled
                                // and which request availability is checked below. If it is
                                // missing or non-numeric, the catch gives a plain NavActivity
                                // target instead.
                                requestId = Integer.parseInt(dataObject.getString("RequestId"));
                                SubmittedRequestModel model = new SubmittedRequestModel();
                                String Id = "";
                                try {
                                    // JSONData is JSON text inside the payload and carries the
                                    // case fields and the notification Id. The merge below reads
                                    // from it, not from dataObject.
                                    JSONObject job = new JSONObject(dataObject.getString("JSONData"));
                                    if (job.isNull("Id")) {
                                        Id = "0";
                                    } else {
                                        Id = job.getString("Id");
                                    }
                                    model.setRequestId(job.isNull("RequestId") ? 0 : job.getInt("RequestId"));
                                    try {
                                        model.setMobileUserId(Integer.parseInt(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.MOBILE_USER_ID, "")));
                                        if (AppUtils.isValidId(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.USER_ID, "0"))) {
                                            model.setUserId(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.USER_ID, "0"));
                                        } else {
                                            model.setUserId("0");
                                        }
                                    } catch (Exception e) {
                                        model.setUserId("0");
                                        e.printStackTrace();
                                    }
                                    SubmittedRequestModel reqRedirt = cacheCleaner.getRequest(model.getRequestId());

                                    if (job.has("CaseNo")) {
                                        model.setCaseNo(job.isNull("CaseNo") ? "" : job.getString("CaseNo"));
                                    } else {
                                        model.setCaseNo(reqRedirt.getCaseNo());
                                    }
                                    if (job.has("DateCreated")) {
                                        model.setDateCreated(job.isNull("DateCreated") ? "" : job.getString("DateCreated"));
                                    } else {
                                        model.setDateCreated(reqRedirt.getDateCreated());
                                    }
                                    if (job.has("CaseNumber")) {
                                        model.setCaseNumber(job.isNull("CaseNumber") ? "" : job.getString("CaseNumber"));
                                    } else {
                                        model.setCaseNumber(reqRedirt.getCaseNumber());
                                    }
                                    if (job.has("CaseStatus")) {
                                        model.setCaseStatus(job.isNull("CaseStatus") ? "" : job.getString("CaseStatus"));
                                    } else {
                                        model.setCaseStatus(reqRedirt.getCaseStatus());
                                    }
                                    if (job.has("CaseTypeId")) {
                                        model.setCaseTypeId(job.isNull("CaseTypeId") ? "" : job.getString("CaseTypeId"));
                                    } else {
                                        model.setCaseTypeId(reqRedirt.getCaseTypeId());
                                    }
                                    if (job.has("CaseStageId")) {
                                        // This is the same forward-only rule written the other way
                                        // round: a non-null stage at least as high as the stored
                                        // one wins, and otherwise the stored one is kept. As in
                                        // notifyUser, the result is saved under the request id's
                                        // text.
                                        if (!job.isNull("CaseStageId") && job.getInt("CaseStageId") >= reqRedirt.getCaseStageId()) {
                                            model.setCaseStageId(job.isNull("CaseStageId") ? 0 : job.getInt("CaseStageId"));
                                        } else {
                                            model.setCaseStageId(reqRedirt.getCaseStageId());
                                        }
                                        AppUtils.getPreferences(getApplicationContext()).edit().putInt("" + model.getRequestId(), model.getCaseStageId()).commit();
                                    } else {
                                        model.setCaseStageId(reqRedirt.getCaseStageId());
                                    }
                                    if (job.has("CaseRegistrationTime")) {
                                        model.setCaseRegistrationTime(job.isNull("CaseRegistrationTime") ? "" : job.getString("CaseRegistrationTime"));
                                    } else {
                                        model.setCaseRegistrationTime(reqRedirt.getCaseRegistrationTime());
                                    }
                                    if (job.has("SurveyorAssigned")) {
                                        model.setSurveyorAssigned(job.isNull("SurveyorAssigned") ? 0 : job.getInt("SurveyorAssigned"));
                                    } else {
                                        model.setSurveyorAssigned(reqRedirt.getSurveyorAssigned());
                                    }
                                    if (job.has("SurveyorEnglishName")) {
                                        model.setSurveyorEnglishName(job.isNull("SurveyorEnglishName") ? "" : job.getString("SurveyorEnglishName"));
                                    } else {
                                        model.setSurveyorEnglishName(reqRedirt.getSurveyorEnglishName());
                                    }
                                    if (job.has("SurveyorArabicName")) {
                                        model.setSurveyorArabicName(job.isNull("SurveyorArabicName") ? "" : job.getString("SurveyorArabicName"));
                                    } else {
                                        model.setSurveyorArabicName(reqRedirt.getSurveyorArabicName());
                                    }
                                    if (job.has("SurveyorAssignedTime")) {
                                        model.setSurveyorAssignedTime(job.isNull("SurveyorAssignedTime") ? "" : job.getString("SurveyorAssignedTime"));
                                    } else {
                                        model.setSurveyorAssignedTime(reqRedirt.getSurveyorAssignedTime());
                                    }
                                    if (job.has("SurveyorArrivalTime")) {
                                        model.setSurveyorArrivelTime(job.isNull("SurveyorArrivalTime") ? "" : job.getString("SurveyorArrivalTime"));
                                    } else {
                                        model.setSurveyorArrivelTime(reqRedirt.getSurveyorArrivelTime());
                                    }
                                    if (job.has("SurveyorClosingTime")) {
                                        model.setSurveyorClosingTime(job.isNull("SurveyorClosingTime") ? "" : job.getString("SurveyorClosingTime"));
                                    } else {
                                        model.setSurveyorClosingTime(reqRedirt.getSurveyorClosingTime());
                                    }
                                    if (job.has("SurveyorLatitude")) {
                                        model.setSurveyorLatitude(job.isNull("SurveyorLatitude") ? "" : job.getString("SurveyorLatitude"));
                                    } else {
                                        model.setSurveyorLatitude(reqRedirt.getSurveyorLatitude());
                                    }
                                    if (job.has("SurveyorLongitude")) {
                                        model.setSurveyorLongitude(job.isNull("SurveyorLongitude") ? "" : job.getString("SurveyorLongitude"));
                                    } else {
                                        model.setSurveyorLongitude(reqRedirt.getSurveyorLongitude());
                                    }
                                    if (job.has("DataUploadTime")) {
                                        model.setDataUploadTime(job.isNull("DataUploadTime") ? "" : job.getString("DataUploadTime"));
                                    } else {
                                        model.setDataUploadTime(reqRedirt.getDataUploadTime());
                                    }
                                    if (job.has("CaseMoveToCallCenterTime")) {
                                        model.setCaseMoveToCallCenter(job.isNull("CaseMoveToCallCenterTime") ? "" : job.getString("CaseMoveToCallCenterTime"));
                                    } else {
                                        model.setCaseMoveToCallCenter(reqRedirt.getCaseMoveToCallCenter());
                                    }
                                    if (job.has("DataEntryCompletedTime")) {
                                        model.setDataEntryCompletedTime(job.isNull("DataEntryCompletedTime") ? "" : job.getString("DataEntryCompletedTime"));
                                    } else {
                                        model.setDataEntryCompletedTime(reqRedirt.getDataEntryCompletedTime());
                                    }
                                    if (job.has("CaseClosingTime")) {
                                        model.setCaseClosingTime(job.isNull("CaseClosingTime") ? "" : job.getString("CaseClosingTime"));
                                    } else {
                                        model.setCaseClosingTime(reqRedirt.getCaseClosingTime());
                                    }
                                    if (job.has("InvoiceGeneratedTime")) {
                                        model.setInvoiceGenerationTime(job.isNull("InvoiceGeneratedTime") ? "" : job.getString("InvoiceGeneratedTime"));
                                    } else {
                                        model.setInvoiceGenerationTime(reqRedirt.getInvoiceGenerationTime());
                                    }
                                    if (job.has("InsuranceReceivedTime")) {
                                        model.setInsuranceReceivedTime(job.isNull("InsuranceReceivedTime") ? "" : job.getString("InsuranceReceivedTime"));
                                    } else {
                                        model.setInsuranceReceivedTime(reqRedirt.getInsuranceReceivedTime());
                                    }
                                    // As in notifyUser, an explicit true drops the request and
                                    // broadcasts ServiceOpti before the flag is stored as text.
                                    if (job.has("IsRejected")) {
                                        try {
                                            if (!job.isNull("IsRejected") && job.getBoolean("IsRejected")) {
                                                PrefKeys.removeRequest(payloadObject.getInt("RequestId"), getApplicationContext());
                                                sendBroadcast(new Intent("ServiceOpti").setPackage(getPackageName()));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        model.setReject(job.isNull("IsRejected") ? "" : job.getBoolean("IsRejected") + "");
                                    } else {
                                        try {
                                            Log.d("FcmListenerService", "reject brodcast" + reqRedirt.isReject());
                                            // isReject() is used here without orEmpty. A null
                                            // throws inside this try and is only logged, after
                                            // which null is stored as the flag.
                                            if (reqRedirt.isReject().equalsIgnoreCase("true")) {
                                                PrefKeys.removeRequest(payloadObject.getInt("RequestId"), getApplicationContext());
                                                sendBroadcast(new Intent("ServiceOpti").setPackage(getPackageName()));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        model.setReject(reqRedirt.isReject());
                                    }
                                    if (job.has("CaseRejectedTime")) {
                                        model.setCaseRejectTime(job.isNull("CaseRejectedTime") ? "" : job.getString("CaseRejectedTime"));
                                    } else {
                                        model.setCaseRejectTime(reqRedirt.getCaseRejectTime());
                                    }
                                    if (job.has("IsNotificationSent")) {
                                        model.setNotificationSent(job.isNull("IsNotificationSent") ? false : job.getBoolean("IsNotificationSent"));
                                    } else {
                                        model.setNotificationSent(reqRedirt.isNotificationSent());
                                    }
                                    if (job.has("InsertedDateTime")) {
                                        model.setInsertedDateTime(job.isNull("InsertedDateTime") ? "" : job.getString("InsertedDateTime"));
                                    } else {
                                        model.setInsertedDateTime(reqRedirt.getInsertedDateTime());
                                    }
                                    if (job.has("UpdatedDateTime")) {
                                        model.setUpdatedDateTime(job.isNull("UpdatedDateTime") ? "" : job.getString("UpdatedDateTime"));
                                    } else {
                                        model.setUpdatedDateTime(reqRedirt.getUpdatedDateTime());
                                    }
                                    if (job.has("CaseTypeReasonId")) {
                                        model.setCaseTypeReasonId(job.isNull("CaseTypeReasonId") ? "" : job.getInt("CaseTypeReasonId") + "");
                                    } else {
                                        model.setCaseTypeReasonId(reqRedirt.getCaseTypeReasonId());
                                    }
                                    if (job.has("Latitude")) {
                                        model.setLatitude(job.isNull("Latitude") ? "" : job.getString("Latitude") + "");
                                    } else {
                                        model.setLatitude(reqRedirt.getLatitude());
                                    }
                                    if (job.has("Longitude")) {
                                        model.setLongitude(job.isNull("Longitude") ? "" : job.getString("Longitude") + "");
                                    } else {
                                        model.setLongitude(reqRedirt.getLongitude());
                                    }
                                    if (job.has("CaseTypeReason")) {
                                        model.setCaseRejectionReason(job.isNull("CaseTypeReason") ? "" : job.getString("CaseTypeReason") + "");
                                    } else {
                                        model.setCaseRejectionReason(reqRedirt.getCaseRejectionReason());
                                    }
                                    if (job.has("CaseTypeReasonHindi")) {
                                        model.setCaseRejectionReasonHI(job.isNull("CaseTypeReasonHindi") ? "" : job.getString("CaseTypeReasonHindi") + "");
                                    } else {
                                        model.setCaseRejectionReasonHI(reqRedirt.getCaseRejectionReasonHI());
                                    }
                                    if (job.has("CaseTypeReasonUrdu")) {
                                        model.setCaseRejectionReasonUR(job.isNull("CaseTypeReasonUrdu") ? "" : job.getString("CaseTypeReasonUrdu") + "");
                                    } else {
                                        model.setCaseRejectionReasonUR(reqRedirt.getCaseRejectionReasonUR());
                                    }
                                    if (job.has("EstimatedArrivalTime")) {
                                        model.setSurveyorEstArriveTime(job.isNull("EstimatedArrivalTime") ? "" : job.getString("EstimatedArrivalTime") + "");
                                    } else {
                                        model.setSurveyorEstArriveTime(reqRedirt.getSurveyorEstArriveTime());
                                    }
                                    if (job.has("PlateNumber")) {
                                        model.setPlateNumber(job.isNull("PlateNumber") ? "" : job.getString("PlateNumber") + "");
                                    } else {
                                        model.setPlateNumber(reqRedirt.getPlateNumber());
                                    }
                                    if (job.has("SaudiPlateTypeId")) {
                                        model.setRegTypes(job.isNull("SaudiPlateTypeId") ? 0 : job.getInt("SaudiPlateTypeId"));
                                    } else {
                                        model.setRegTypes(reqRedirt.getRegTypes());
                                    }
                                    if (job.has("PlateTypeId")) {
                                        model.setPlateType(job.isNull("PlateTypeId") ? 0 : job.getInt("PlateTypeId"));
                                    } else {
                                        model.setPlateType(reqRedirt.getPlateType());
                                    }
                                    if (job.has("CaseTypeReasonArabic")) {
                                        model.setCaseRejectionReasonAR(job.isNull("CaseTypeReasonArabic") ? "" : job.getString("CaseTypeReasonArabic") + "");
                                    } else {
                                        model.setCaseRejectionReasonAR(reqRedirt.getCaseRejectionReasonAR());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Availability is checked with the envelope requestId, while the
                                // model's id came from JSONData. A known request is updated and
                                // gets a NavActivity target carrying the merged model as the
                                // submittedRequestList Parcelable. An unknown one is not stored
                                // and gets a target from buildNavigationIntent.
                                if (cacheCleaner.isRequestAvailable(requestId)) {
                                    cacheCleaner.updateRequest(model);
                                    Log.d("FCMFROM", "isRequestAvailable");
                                    resultIntent = new Intent(this, NavActivity.class);
                                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    resultIntent.putExtra("isForCRM", 2);
                                    if (dataObject.has("RequestNumber")) {
                                        resultIntent.putExtra("RequestNumber", dataObject.getString("RequestNumber"));
                                    }
                                    if (dataObject.has("QuoteRefNumber")) {
                                        resultIntent.putExtra("QuoteRefNumber", dataObject.getString("QuoteRefNumber"));
                                    }
                                    if (dataObject.has("isCaseProgress")) {
                                        // isCaseProgress is set to 0 only when the payload has
                                        // that key, whatever its value.
                                        resultIntent.putExtra("isCaseProgress", 0);
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("submittedRequestList", model);
                                    resultIntent.putExtras(bundle);
                                } else {
                                    resultIntent = buildNavigationIntent(dataObject);
                                }
                                // UpdateUI goes out for every message that reaches this point,
                                // carrying the merged case number.
                                Intent intentTemp = new Intent("UpdateUI");
                                intentTemp.putExtra("casenumber", model.getCaseNumber());
                                sendBroadcast(intentTemp.setPackage(getPackageName()));

                                JSONObject requestDataNoti = new JSONObject();
                                try {
                                    // This acknowledgement sends ReceivedBy 1, where notifyUser
                                    // sends 0, and it sends the merged stage.
                                    requestDataNoti.put("CaseStageId", AppUtils.toJsonValue(Integer.valueOf(model.getCaseStageId())));
                                    requestDataNoti.put("NotificationId", AppUtils.toJsonString(Id));
                                    requestDataNoti.put("MobileUserId", AppUtils.toJsonValue(Integer.valueOf(model.getMobileUserId())));
                                    requestDataNoti.put("ReceivedBy", 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ApiCallbacks request2 = new ApiCallbacks(this, "POST", requestDataNoti.toString(), new ApiCallbacks.ApiResponseListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d("FcmListenerService", "Notification Updated : " + response);
                                    }

                                    @Override
                                    public void onError(String error) {

                                    }
                                });
                                request2.setShowLoading(false);
                                request2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        "https://api.example/api/v2/auth/" + PrefKeys.NOTIFICATION_UPDATE_ENDPOINT);
                                try {
                                    Log.d("FcmListenerService", "Remove before with " + model.getCaseStageId());
                                    // Unlike notifyUser, removal here tests the merged stage. With
                                    // a stored stage 11 and an incoming 3, the merged stage stays
                                    // 11 and the request is dropped.
                                    if (model.getCaseStageId() == 11 || model.getCaseStageId() == 6) {
                                        PrefKeys.removeRequest(payloadObject.getInt("RequestId"), getApplicationContext());
                                        sendBroadcast(new Intent("ServiceOpti").setPackage(getPackageName()));
                                        Log.d("FcmListenerService", "Remove after with " + model.getCaseStageId());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                resultIntent = new Intent(this, NavActivity.class);
                                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                resultIntent.putExtra("isStart", false);
                            }
                        }
                        // requestId is 0 unless the stage was in 1 to 12 and parsing succeeded.
                        // The new notification is posted under a time-based id, not under
                        // requestId.
                        notificationManager.cancel(requestId);
                        long time = System.currentTimeMillis();
                        int nt = (int) time;
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, nt, resultIntent, PendingIntent.FLAG_IMMUTABLE);

                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                                .setSmallIcon(R.drawable.icon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(msg)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setPriority(Notification.PRIORITY_MAX)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setContentIntent(pendingIntent);

                        // Since android Oreo notification channel is needed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            NotificationChannel notificationChannel = new NotificationChannel(
                                    NOTIFICATION_CHANNEL_ID,
                                    getString(R.string.app_name),
                                    NotificationManager.IMPORTANCE_HIGH
                            );

                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                        notificationManager.notify(nt, notificationBuilder.build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after every general-path message, whether or not the notification
                    // succeeded, and fetches pending items for the stored mobile user id.
                    fetchPendingNotifications(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.MOBILE_USER_ID, ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure outside the inner tries is reported through ErrorReportTask under the
            // label sendNotification().
            ErrorReportTask errorTask = new ErrorReportTask(this, this.getClass().getName(), "sendNotification()", e);
            errorTask.execute();
        }
    }

    /**
     * Handles messages from topics in the saved topic set by merging surveyor and case fields into
     * the store. Unlike notifyUser, it sends no acknowledgement, checks no stored reject flag,
     * ignores IsRejected and does not save the stage to preferences. It subscribes only on stage 3
     * and broadcasts UpdateUI_Surveyor instead of UpdateUI.
     */
    private void notifyUserLocation(Object data) {

        Message message = handler.obtainMessage();

        try {
            message.obj = (String) data;
            handler.sendMessage(message);
            Log.i("notifyUser_Location ", message.obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            JSONObject client = new JSONObject(data.toString());
            CacheCleaner cacheCleaner = new CacheCleaner(this.getApplicationContext());

            SubmittedRequestModel model = new SubmittedRequestModel();
            int CaseStageId = 0;

            try {
                JSONObject job = new JSONObject(data.toString());
                if (job.isNull("CaseStageId")) {
                    CaseStageId = 0;
                } else {
                    CaseStageId = job.getInt("CaseStageId");
                }
                // Id is read and discarded; this handler sends no acknowledgement.
                if (!job.isNull("Id")) {
                    job.getString("Id");
                }

                model.setRequestId(job.isNull("RequestId") ? 0 : job.getInt("RequestId"));
                try {
                    model.setMobileUserId(Integer.parseInt(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.MOBILE_USER_ID, "")));
                    if (AppUtils.isValidId(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.USER_ID, "0"))) {
                        model.setUserId(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.USER_ID, "0"));
                    } else {
                        model.setUserId("0");
                    }
                } catch (Exception e) {
                    model.setUserId("0");
                    e.printStackTrace();
                }
                Log.d("FcmListenerService", "info model : " + model.getRequestId());
                SubmittedRequestModel reqRedirt = cacheCleaner.getRequest(model.getRequestId());

                if (job.has("CaseNo")) {
                    model.setCaseNo(job.isNull("CaseNo") ? "" : job.getString("CaseNo"));
                } else {
                    model.setCaseNo(reqRedirt.getCaseNo());
                }

                if (job.has("DateCreated")) {
                    model.setDateCreated(job.isNull("DateCreated") ? "" : job.getString("DateCreated"));
                } else {
                    model.setDateCreated(reqRedirt.getDateCreated());
                }

                if (job.has("CaseNumber")) {
                    model.setCaseNumber(job.isNull("CaseNumber") ? "" : job.getString("CaseNumber"));
                } else {
                    model.setCaseNumber(reqRedirt.getCaseNumber());
                }

                if (job.has("CaseStatus")) {
                    model.setCaseStatus(job.isNull("CaseStatus") ? "" : job.getString("CaseStatus"));
                } else {
                    model.setCaseStatus(reqRedirt.getCaseStatus());
                }

                if (job.has("CaseTypeId")) {
                    model.setCaseTypeId(job.isNull("CaseTypeId") ? "" : job.getString("CaseTypeId"));
                } else {
                    model.setCaseTypeId(reqRedirt.getCaseTypeId());
                }

                if (job.has("CaseStageId")) {

                    // Applies the forward-only stage rule as in notifyUser, but the stage is not
                    // written to preferences here.
                    if (job.isNull("CaseStageId") || job.getInt("CaseStageId") < reqRedirt.getCaseStageId()) {
                        model.setCaseStageId(reqRedirt.getCaseStageId());
                    } else {
                        Log.d("FcmListenerService", "Case Stage ID : " + job.getInt("CaseStageId") + " : >= " + reqRedirt.getCaseStageId());
                        model.setCaseStageId(job.isNull("CaseStageId") ? 0 : job.getInt("CaseStageId"));
                    }
                } else {
                    model.setCaseStageId(reqRedirt.getCaseStageId());
                }

                if (job.has("CaseRegistrationTime")) {
                    model.setCaseRegistrationTime(job.isNull("CaseRegistrationTime") ? "" : job.getString("CaseRegistrationTime"));
                } else {
                    model.setCaseRegistrationTime(reqRedirt.getCaseRegistrationTime());
                }

                if (job.has("SurveyorAssigned")) {
                    model.setSurveyorAssigned(job.isNull("SurveyorAssigned") ? 0 : job.getInt("SurveyorAssigned"));
                } else {
                    model.setSurveyorAssigned(reqRedirt.getSurveyorAssigned());
                }

                if (job.has("SurveyorEnglishName")) {
                    model.setSurveyorEnglishName(job.isNull("SurveyorEnglishName") ? "" : job.getString("SurveyorEnglishName"));
                } else {
                    model.setSurveyorEnglishName(reqRedirt.getSurveyorEnglishName());
                }
                if (job.has("SurveyorArabicName")) {
                    model.setSurveyorArabicName(job.isNull("SurveyorArabicName") ? "" : job.getString("SurveyorArabicName"));
                } else {
                    model.setSurveyorArabicName(reqRedirt.getSurveyorArabicName());
                }
                if (job.has("SurveyorAssignedTime")) {
                    // There is no null check here, unlike the neighbouring fields. The same holds
                    // for the surveyor coordinates, Bearing, IsMoving and EstimatedArrivalTime
                    // below.
                    model.setSurveyorAssignedTime(job.getString("SurveyorAssignedTime"));
                } else {
                    model.setSurveyorAssignedTime(reqRedirt.getSurveyorAssignedTime());
                }
                if (job.has("SurveyorArrivalTime")) {
                    model.setSurveyorArrivelTime(job.isNull("SurveyorArrivalTime") ? "" : job.getString("SurveyorArrivalTime"));
                } else {
                    model.setSurveyorArrivelTime(reqRedirt.getSurveyorArrivelTime());
                }
                if (job.has("SurveyorClosingTime")) {
                    model.setSurveyorClosingTime(job.isNull("SurveyorClosingTime") ? "" : job.getString("SurveyorClosingTime"));
                } else {
                    model.setSurveyorClosingTime(reqRedirt.getSurveyorClosingTime());
                }


                // The coordinates sit in their own try, so a JSONException there skips only these
                // two fields and the merge continues.
                try {
                    if (job.has("SurveyorLatitude")) {
                        model.setSurveyorLatitude(job.getString("SurveyorLatitude"));
                    } else {
                        model.setSurveyorLatitude(reqRedirt.getSurveyorLatitude());
                    }
                    if (job.has("SurveyorLongitude")) {
                        model.setSurveyorLongitude(job.getString("SurveyorLongitude"));
                    } else {
                        model.setSurveyorLongitude(reqRedirt.getSurveyorLongitude());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Bearing and IsMoving share one try, so a failure reading Bearing also skips
                // IsMoving.
                try {
                    if (job.has("Bearing")) {
                        model.setBearing((float) job.getDouble("Bearing"));
                    } else {
                        model.setBearing(reqRedirt.getBearing());
                    }
                    if (job.has("IsMoving")) {
                        model.setIsMoving(job.getBoolean("IsMoving"));
                    } else {
                        model.setIsMoving(reqRedirt.getIsMoving());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (job.has("DataUploadTime")) {
                    model.setDataUploadTime(job.isNull("DataUploadTime") ? "" : job.getString("DataUploadTime"));
                } else {
                    model.setDataUploadTime(reqRedirt.getDataUploadTime());
                }
                if (job.has("CaseMoveToCallCenterTime")) {
                    model.setCaseMoveToCallCenter(job.isNull("CaseMoveToCallCenterTime") ? "" : job.getString("CaseMoveToCallCenterTime"));
                } else {
                    model.setCaseMoveToCallCenter(reqRedirt.getCaseMoveToCallCenter());
                }
                if (job.has("DataEntryCompletedTime")) {
                    model.setDataEntryCompletedTime(job.isNull("DataEntryCompletedTime") ? "" : job.getString("DataEntryCompletedTime"));
                } else {
                    model.setDataEntryCompletedTime(reqRedirt.getDataEntryCompletedTime());
                }
                if (job.has("CaseClosingTime")) {
                    model.setCaseClosingTime(job.isNull("CaseClosingTime") ? "" : job.getString("CaseClosingTime"));
                } else {
                    model.setCaseClosingTime(reqRedirt.getCaseClosingTime());
                }

                if (job.has("InvoiceGeneratedTime")) {
                    model.setInvoiceGenerationTime(job.isNull("InvoiceGeneratedTime") ? "" : job.getString("InvoiceGeneratedTime"));

                } else {
                    model.setInvoiceGenerationTime(reqRedirt.getInvoiceGenerationTime());
                }

                if (job.has("InsuranceReceivedTime")) {
                    model.setInsuranceReceivedTime(job.isNull("InsuranceReceivedTime") ? "" : job.getString("InsuranceReceivedTime"));
                } else {
                    model.setInsuranceReceivedTime(reqRedirt.getInsuranceReceivedTime());
                }

                // Only stage 3 subscribes here, where notifyUser also subscribes on 4; stage 5
                // unsubscribes.
                if (CaseStageId == 3) {
                    Log.e("TAG ", " subscribeCaseChannel notifyUser_Location " + model.getCaseNumber());
                    AppUtils.subscribeToCase(model.getCaseNumber() + "", this);
                } else if (CaseStageId == 5) {
                    AppUtils.unsubscribeFromCase(model.getCaseNumber() + "", this);
                }


                if (job.has("CaseRejectedTime")) {
                    model.setCaseRejectTime(job.isNull("CaseRejectedTime") ? "" : job.getString("CaseRejectedTime"));
                } else {
                    model.setCaseRejectTime(reqRedirt.getCaseRejectTime());
                }

                if (job.has("IsNotificationSent")) {
                    model.setNotificationSent(job.isNull("IsNotificationSent") ? false : job.getBoolean("IsNotificationSent"));
                } else {
                    model.setNotificationSent(reqRedirt.isNotificationSent());
                }

                if (job.has("InsertedDateTime")) {
                    model.setInsertedDateTime(job.isNull("InsertedDateTime") ? "" : job.getString("InsertedDateTime"));
                } else {
                    model.setInsertedDateTime(reqRedirt.getInsertedDateTime());
                }
                if (job.has("UpdatedDateTime")) {
                    model.setUpdatedDateTime(job.isNull("UpdatedDateTime") ? "" : job.getString("UpdatedDateTime"));
                } else {
                    model.setUpdatedDateTime(reqRedirt.getUpdatedDateTime());
                }


                if (job.has("CaseTypeReasonId")) {
                    model.setCaseTypeReasonId(job.isNull("CaseTypeReasonId") ? "" : job.getInt("CaseTypeReasonId") + "");
                } else {
                    model.setCaseTypeReasonId(reqRedirt.getCaseTypeReasonId());
                }

                if (job.has("Latitude")) {
                    model.setLatitude(job.isNull("Latitude") ? "" : job.getString("Latitude") + "");
                } else {
                    model.setLatitude(reqRedirt.getLatitude());
                }
                if (job.has("Longitude")) {
                    model.setLongitude(job.isNull("Longitude") ? "" : job.getString("Longitude") + "");
                } else {
                    model.setLongitude(reqRedirt.getLongitude());
                }
                if (job.has("CaseTypeReason")) {
                    model.setCaseRejectionReason(job.isNull("CaseTypeReason") ? "" : job.getString("CaseTypeReason") + "");
                } else {
                    model.setCaseRejectionReason(reqRedirt.getCaseRejectionReason());
                }
                if (job.has("CaseTypeReasonHindi")) {
                    model.setCaseRejectionReasonHI(job.isNull("CaseTypeReasonHindi") ? "" : job.getString("CaseTypeReasonHindi") + "");
                } else {
                    model.setCaseRejectionReasonHI(reqRedirt.getCaseRejectionReasonHI());
                }
                if (job.has("CaseTypeReasonUrdu")) {
                    model.setCaseRejectionReasonUR(job.isNull("CaseTypeReasonUrdu") ? "" : job.getString("CaseTypeReasonUrdu") + "");
                } else {
                    model.setCaseRejectionReasonUR(reqRedirt.getCaseRejectionReasonUR());
                }
                if (job.has("EstimatedArrivalTime")) {
                    model.setSurveyorEstArriveTime(job.getString("EstimatedArrivalTime"));
                } else {
                    model.setSurveyorEstArriveTime(reqRedirt.getSurveyorEstArriveTime());
                }

                if (job.has("PlateNumber")) {
                    model.setPlateNumber(job.isNull("PlateNumber") ? "" : job.getString("PlateNumber") + "");
                } else {
                    model.setPlateNumber(reqRedirt.getPlateNumber());
                }

                if (job.has("SaudiPlateTypeId")) {
                    model.setRegTypes(job.isNull("SaudiPlateTypeId") ? 0 : job.getInt("SaudiPlateTypeId"));
                } else {
                    model.setRegTypes(reqRedirt.getRegTypes());
                }

                if (job.has("PlateTypeId")) {
                    model.setPlateType(job.isNull("PlateTypeId") ? 0 : job.getInt("PlateTypeId"));
                } else {
                    model.setPlateType(reqRedirt.getPlateType());
                }

                if (job.has("CaseTypeReasonArabic")) {
                    model.setCaseRejectionReasonAR(job.isNull("CaseTypeReasonArabic") ? "" : job.getString("CaseTypeReasonArabic") + "");
                } else {
                    model.setCaseRejectionReasonAR(reqRedirt.getCaseRejectionReasonAR());
                }
                if (!job.isNull("IsLocationUpdate")) {
                    job.getBoolean("IsLocationUpdate");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Before storing, the request id is replaced by the one getRequestIdByCaseNumber
            // returns for the merged case number. The payload RequestId therefore only chooses
            // reqRedirt and the removal below. An existing record goes through
            // updateExistingRequest rather than updateRequest.
            if (CaseStageId <= 12) {
                model.setRequestId(cacheCleaner.getRequestIdByCaseNumber(model.getCaseNumber()));
                if (cacheCleaner.isRequestAvailable(model.getRequestId())) {
                    cacheCleaner.updateExistingRequest(model);
                } else {
                    cacheCleaner.insertRequest(model);
                }
            } else if (CaseStageId == 111) {

                //User Logged out
                SharedPreferences.Editor editor = AppUtils.getPreferences(getApplicationContext()).edit();
                // Uses the same logout clearing as notifyUser, but written synchronously with
                // commit.
                editor.putString(PrefKeys.MOBILE_USER_ID, "");
                editor.putString(PrefKeys.USER_ID, "0");
                editor.putString(PrefKeys.ACCESS_TOKEN, "");
                editor.commit();
            }

            // UpdateUI_Surveyor is sent for every parsed message, including logout stages, and
            // carries the merged case number.
            Intent intentTemp = new Intent("UpdateUI_Surveyor");
            intentTemp.putExtra("casenumber", model.getCaseNumber());

            sendBroadcast(intentTemp.setPackage(getPackageName()));
            Log.d("FcmListenerService", "Remove before with "+CaseStageId);
            // Removal uses the payload RequestId from client, not the id looked up by case number.
            if(CaseStageId == 11 || CaseStageId == 6){
                PrefKeys.removeRequest(
                        client.getInt("RequestId"),
                        getApplicationContext()
                );
                sendBroadcast(
                        new Intent("ServiceOpti")
                                .setPackage(getPackageName())
                );
                Log.d("FcmListenerService", "Remove after with "+CaseStageId);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by the Firebase library for each message. topicName is the sender with its /topics/
     * prefix removed, so a message sent to a topic named 42 yields "42".
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("FcmListenerService", "FirebaseMessaging onMessageReceived From: " + remoteMessage.getFrom());
        // topicSet is the saved set used by the third routing test; it is read even when the
        // message has no data.
        HashSet<String> topicSet = AppUtils.getTopicSet(this);
        String topicName = remoteMessage.getFrom().toString().replace("/topics/", "");
        Log.d("FcmListenerService", topicName + "----- \n Message hashSet " + topicSet.toString());
        if (remoteMessage.getNotification() != null) {
            Log.d("FcmListenerService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        // Only the data map is processed. A notification-only message skips the three handlers but
        // still reaches handleNotificationType.
        Map<String, String> data = remoteMessage.getData();
        if (!data.isEmpty()) {
            // Gson turns the string map into a flat JSON object whose values are all strings, for
            // example {"RequestId":"42","StageId":"7"}. The handlers rely on org.json parsing such
            // text when they call getInt.
            String json = new Gson().toJson(data);

            Log.d("FcmListenerService", "Message Notification Body: " + json.toString());
            // The fixed sender is tested first and compared ignoring case, so a match there goes
            // to showNotification and no other handler runs.
            if (remoteMessage.getFrom().equalsIgnoreCase("YOUR_FCM_SENDER_ID")) {
                showNotification(json);
            } else if (topicName.equalsIgnoreCase(AppUtils.getPreferences(this).getString(PrefKeys.MOBILE_USER_ID, ""))) { //from user specific channel
                notifyUser(json);
            } else if (AppUtils.containsTopic(topicSet, topicName)) {
                notifyUserLocation(json);
            }
        }
        // Runs for every message, after any handler, whether or not the data map was empty.
        handleNotificationType(remoteMessage);
    }

    /**
     * Forwards typed messages to in-app receivers according to the notificationType data value.
     * Type 1 broadcasts QRScanned. Types 2, 3, 4, 5 and 9 broadcast hhd.notification with
     * RequestId and PartyNo. Type 6 broadcasts hhd.notification with accident fields. Every type
     * except 6 also records values in preferences with apply, and unlisted types do nothing.
     */
    private void handleNotificationType(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data.containsKey("notificationType")) {
            String notificationType = data.get("notificationType");
            // The editor is created for every type, but apply is called only in the branches that
            // write to it.
            SharedPreferences.Editor editor = AppUtils.getPreferences(getApplicationContext()).edit();
            if (notificationType.equals("1")) {
                Intent intent = new Intent("QRScanned");
                intent.putExtra("notificationType", notificationType);
                intent.setPackage(getPackageName());
                // Each broadcast is limited to this app's package and is sent before the
                // preferences are written.
                sendBroadcast(intent);
                editor.putString(PrefKeys.NOTIFICATION_TYPE, "1");
                editor.apply();
            } else if (notificationType.equals("2") || notificationType.equals("3") || notificationType.equals("4")) {
                String RequestId = data.get("RequestId");
                String partyId = data.get("PartyNo");
                Intent intent = new Intent("hhd.notification");
                intent.putExtra("notificationType", notificationType);
                intent.putExtra("RequestId", RequestId);
                intent.putExtra("partyId", partyId);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);


                // PartyNo from the payload is stored under PARTY_ID and sent as the partyId extra.
                // An absent key yields null from the map.
                editor.putString(PrefKeys.NOTIFICATION_TYPE, notificationType);
                editor.putString(PrefKeys.REQUEST_ID, RequestId);
                editor.putString(PrefKeys.PARTY_ID, partyId);
                editor.apply();

            } else if (notificationType.equals("5")) {
                String RequestId = data.get("RequestId");
                String partyId = data.get("PartyNo");
                Intent intent = new Intent("hhd.notification");
                intent.putExtra("notificationType", notificationType);
                intent.putExtra("RequestId", RequestId);
                intent.putExtra("partyId", partyId);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

                editor.putString(PrefKeys.NOTIFICATION_TYPE, notificationType);
                editor.putString(PrefKeys.REQUEST_ID, RequestId);
                editor.putString(PrefKeys.PARTY_ID, partyId);
                editor.apply();
            } else if (notificationType.equals("6")) {
                // Type 6 stores nothing; the receiver gets AccidentDateTime, IsRMSRequest and
                // RequestNumber only as extras.
                String accidentDateTime = data.get("AccidentDateTime");
                String IsRMSRequest = data.get("IsRMSRequest");
                String requestNumber = data.get("RequestNumber");
                Intent intent = new Intent("hhd.notification");
                intent.putExtra("notificationType", notificationType);
                intent.putExtra("AccidentDateTime", accidentDateTime);
                intent.putExtra("IsRMSRequest", IsRMSRequest);
                intent.putExtra("RequestNumber", requestNumber);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            } else if (notificationType.equals("9")) {
                String RequestId = data.get("RequestId");
                String partyId = data.get("PartyNo");
                Intent intent = new Intent("hhd.notification");
                intent.putExtra("notificationType", notificationType);
                intent.putExtra("RequestId", RequestId);
                intent.putExtra("partyId", partyId);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

                editor.putString(PrefKeys.NOTIFICATION_TYPE, notificationType);
                editor.putString(PrefKeys.REQUEST_ID, RequestId);
                editor.putString(PrefKeys.PARTY_ID, partyId);
                editor.apply();
            }
        }
    }

    /**
     * Called by the Firebase library when the registration token changes; a null or blank token is
     * ignored. The token is saved with AppUtils.saveDeviceToken, and then sendDeviceToken, which
     * takes no argument, posts the value stored under fcm_registration_id.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("FcmListenerService", "Refreshed token");
        if (s != null && !s.trim().isEmpty()) {
            AppUtils.saveDeviceToken(this, s);
            sendDeviceToken();
        }
    }

    /**
     * When the app's task is removed, this only calls the superclass and logs.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("TAG", "FCM onTaskRemoved");
    }
}
