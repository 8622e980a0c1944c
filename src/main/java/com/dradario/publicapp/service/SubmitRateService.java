/*
 * Background job that submits surveyor ratings for cached requests. onHandleWork reads the
 * requests to rate from CacheCleaner and sends each one whose "isCase<requestId>" preference is
 * true through rateSurveyor. rateSurveyor builds a JSON body, posts it synchronously on the job's
 * worker thread, and passes the reply to handleRateResponse. An "Unauthorized" reply triggers
 * logout, which broadcasts a package-restricted logout intent and stops the service. A confirmed
 * success sets the preference flag and marks the request rated in the cache. onHandleWork sets the
 * context field that handleRateResponse uses for preferences.
 */
package com.dradario.publicapp.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.dradario.publicapp.model.SubmittedRequestModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import reporting.ErrorReportTask;

import utils.ApiCallbacks;
import utils.AppUtils;
import utils.PrefKeys;

import sa.CacheCleaner;

public class SubmitRateService extends JobIntentService {

    Context context;

    public static void enqueueWork(Context context, Intent serviceIntent) {
        // JobIntentService needs the same job id for every enqueue of one class, so 1001 is reused
        // on each call.
        JobIntentService.enqueueWork(context, SubmitRateService.class, 1001, serviceIntent);
    }

    private void logout() {
        Intent intent = new Intent("najm.publicapp.logout");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        stopSelf();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        context = this;
        CacheCleaner db = new CacheCleaner(getApplicationContext());

        // A null list skips all work; an empty list runs no iterations.
        ArrayList<SubmittedRequestModel> _imageList = db.getRequestsToRate();

        if (_imageList != null) {
            try {
                if (_imageList.size() > 0) {
                    for (SubmittedRequestModel submittedRequestModel : _imageList) {
                        // Requests whose flag is false or absent are skipped, so only requests
                        // already marked true are posted.
                        boolean isRated = AppUtils.getPreferences(this).getBoolean("isCase" + submittedRequestModel.getRequestId(), false);
                        if (!isRated) {
                            continue;
                        }
                        rateSurveyor(submittedRequestModel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void rateSurveyor(SubmittedRequestModel requestModel) {
        // Offline calls do nothing and produce no response to handle.
        if (AppUtils.isNetworkAvailable(this)) {

            JSONObject jsonObject = new JSONObject();
            // A JSONException here is only printed, and the request is still sent with whatever
            // fields were added.
            try {
                jsonObject.put("CaseNumber", requestModel.getCaseNumber());
                jsonObject.put("RequestId", AppUtils.formatId(requestModel.getRequestId()));
                jsonObject.put("SurveyorId", AppUtils.formatId(requestModel.getSurveyorAssigned()));
                jsonObject.put("Rating", requestModel.getSurveyorRating());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = "https://rest-api.example/api/v2/auth/" + PrefKeys.SUBMIT_SURVEYOR_RATING;
            String response = ApiCallbacks.postRequest(this, url, jsonObject.toString());
            handleRateResponse(response, requestModel.getRequestId());
        }
    }

    public void handleRateResponse(String string, int requestId) {
        try {
            Log.e("TAG", "asyncResponse rateSurveyor " + string);
            // The reply is nested. The outer object holds "RateSurveyorResult" as a string that is
            // parsed again as JSON. Success needs IsError equal to 0 and a trimmed Data value
            // exactly matching the confirmation text. Any other reply is ignored without change.
            if (AppUtils.isNotEmpty(string)) {
                if (string.equalsIgnoreCase("Unauthorized")) {
                    logout();
                } else if (string.contains("{")) {
                    JSONObject jsonObject = new JSONObject(string);
                    Log.d("rate", "SubmitRateService" + jsonObject);

                    if (jsonObject.has("RateSurveyorResult")) {
                        String rateData = jsonObject.getString("RateSurveyorResult");

                        if (rateData.contains("{")) {
                            JSONObject data = new JSONObject(rateData);
                            if (data.has("IsError")) {
                                // optInt yields 0 when the value cannot be read as a number, so a
                                // non-numeric IsError also counts as no error.
                                boolean b = (data.optInt("IsError") == 0);
                                if (b) {
                                    boolean isAdded = data.getString("Data").trim().equals("Surveyor Rating saved successfully.");
                                    if (isAdded) {
                                        // Both the preference and the cache record are updated, so
                                        // the request is recorded as rated in both places.
                                        AppUtils.getPreferences(context).edit().putBoolean("isCase" + requestId, true).apply();
                                        CacheCleaner obj = new CacheCleaner(this);
                                        obj.markRated(requestId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parsing failures are printed and reported with this service's class name.
            new ErrorReportTask(getApplicationContext(), getClass().getName(), "onTouchEvent()", e).execute();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
