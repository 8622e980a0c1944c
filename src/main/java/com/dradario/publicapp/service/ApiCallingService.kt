/*
 * Refreshes reference data in the background: each dequeued intent starts a set of POST requests,
 * for registration types, cancel reasons and image types, plus insurance companies when the local
 * store has none. Each request runs on AsyncTask's thread pool with no progress indicator. On
 * success, registration types, cancel reasons and image types are written into shared preferences,
 * while insurance companies are saved through CacheCleaner. The requests are neither sequenced nor
 * awaited, so responses may arrive in any order and performSync returns before any of them.
 * Failures only print stack traces, or for an unexpected insurance-list error also send an error
 * report.
 */
package com.dradario.publicapp.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import androidx.core.app.JobIntentService
import com.google.gson.Gson
import com.dradario.publicapp.model.GetImageTypeResponse
import reporting.ErrorReportTask
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import utils.ApiCallbacks
import utils.AppUtils
import utils.PrefKeys
import sa.CacheCleaner

class ApiCallingService : JobIntentService() {

    /**
     * db, context and preferences are assigned at the start of performSync, so reading them before
     * that call throws UninitializedPropertyAccessException.
     */
    lateinit var db: CacheCleaner
    lateinit var context: Context
    lateinit var preferences: SharedPreferences

    /**
     * JobIntentService calls this on its background thread for each enqueued intent; the intent's
     * extras are not read.
     */
    override fun onHandleWork(intent: Intent) {
        performSync()
    }

    /**
     * Connectivity is checked again before each group of requests, so a group is skipped if the
     * device goes offline between checks.
     */
    fun performSync(): Int {
        context = this
        db = CacheCleaner(this)
        preferences = AppUtils.getSharedPref(this)
        if (AppUtils.isNetworkAvailable(this)) {
            fetchRegistrationTypes()
            fetchCancelReasons()
        }
        if (AppUtils.isNetworkAvailable(this)) {
            fetchImageTypes()
        }
        // hasInsuranceCompanies is evaluated first, so the insurance list is requested only when
        // the store is empty and the device is online.
        if (!db.hasInsuranceCompanies() && AppUtils.isNetworkAvailable(this)) {
            fetchInsuranceCompanies()
        }
        return Service.START_STICKY
    }

    private fun fetchRegistrationTypes() {
        // null is passed as the body argument, so this POST carries no request JSON.
        val apiCallbacks = ApiCallbacks(this, "POST", null, object : ApiCallbacks.ApiResponseListener {
            override fun onResponse(response: String) {
                try {
                    // The result field holds JSON encoded as a string, so it is parsed a second
                    // time; Data is stored only when IsError is present and equals 0.
                    if (AppUtils.isValidResponse(response) && response.startsWith("{")) {
                        val jsonResp = JSONObject(response)
                        // getString throws JSONException when the key is missing; the catch below
                        // then leaves the stored value unchanged.
                        val dataString = jsonResp.getString("GetVehicleRegistrationTypesResult")
                        if (dataString.startsWith("{")) {
                            val data = JSONObject(dataString)
                            if (data.has("IsError")) {
                                val isError = data.optInt("IsError")
                                if (isError == 0) {
                                    val dataJson = data.getString("Data")
                                    val editor = AppUtils.getSharedPref(this@ApiCallingService).edit()
                                    // The raw Data string replaces any earlier value; apply
                                    // commits it to disk asynchronously.
                                    editor.putString("registrationType", dataJson)
                                    editor.apply()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(response: String) {
                onRequestFinished()
            }
        })
        apiCallbacks.setShowProgress(false)
        apiCallbacks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rest-api.example/api/v2/auth/" + PrefKeys.REGISTRATION_TYPES_PATH)
    }

    private fun fetchCancelReasons() {
        val apiCallbacks = ApiCallbacks(this, "POST", null, object : ApiCallbacks.ApiResponseListener {
            override fun onResponse(response: String) {
                try {
                    if (AppUtils.isValidResponse(response) && response.startsWith("{")) {
                        val jsonResp = JSONObject(response)
                        val dataString = jsonResp.getString("GetCaseCancelReasonResult")
                        // The inner string is not checked for a leading "{"; a non-object value
                        // makes JSONObject throw, and the catch skips the save.
                        val data = JSONObject(dataString)
                        if (data.has("IsError") && data.getInt("IsError") == 0) {
                            val dataJson = data.getString("Data")
                            val editor = AppUtils.getSharedPref(this@ApiCallingService).edit()
                            editor.putString("CancelReasonList", dataJson)
                            editor.apply()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(response: String) {
                onRequestFinished()
            }
        })
        apiCallbacks.setShowProgress(false)
        apiCallbacks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rest-api.example/api/v2/auth/" + PrefKeys.CANCEL_REASONS_PATH)
    }

    private fun onRequestFinished() {
    }

    fun fetchImageTypes() {
        // Create the JSON request body
        val jsonRequest = JSONObject()
        try {
            // Culture comes from preferences, defaulting to "en" when unset.
            jsonRequest.put("Culture", AppUtils.getSharedPref(this).getString(PrefKeys.CULTURE, "en"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Execute the API call
        val apiCallbacks = ApiCallbacks(this, "POST", jsonRequest.toString(), object : ApiCallbacks.ApiResponseListener {
            override fun onResponse(response: String) {
                try {
                    // Gson maps the whole response into GetImageTypeResponse, and on success the
                    // full response text is cached rather than only a data field.
                    if (AppUtils.isValidResponse(response)) {
                        // Parse response
                        val gson = Gson()
                        val apiResponse = gson.fromJson(response, GetImageTypeResponse::class.java)

                        if (apiResponse.getImageTypeResult.isError == 0) {
                            val pref = AppUtils.getSharedPref(this@ApiCallingService)
                            val editor = pref.edit()
                            editor.putString(PrefKeys.IMAGE_TYPES_PREF, response)
                            editor.apply()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(response: String) {
                onRequestFinished()
            }
        })
        apiCallbacks.setShowProgress(false)
        apiCallbacks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rest-api.example/api/v2/auth/" + PrefKeys.IMAGE_TYPES_PATH)
    }

    fun fetchInsuranceCompanies() {
        // Prepare the request JSON body
        val jsonRequest = JSONObject()
        try {
            // A single page is requested: page 1 with up to 1000 entries.
            jsonRequest.put("PageNumber", 1)
            jsonRequest.put("PageSize", 1000)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The listener gets its own CacheCleaner instance rather than the db field.
        val cacheCleaner = CacheCleaner(this)

        // Create and configure the ApiCallbacks instance
        val apiCallbacks = ApiCallbacks(this, "POST", jsonRequest.toString(), InsuranceMasterListener(cacheCleaner, this))
        apiCallbacks.setShowProgress(false)
        apiCallbacks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://rest-api.example/api/v2/auth/" + PrefKeys.INSURANCE_MASTER_PATH)
    }

    // Listener that stores the insurance company list returned by the API
    private class InsuranceMasterListener(
        private val cacheCleaner: CacheCleaner,      // Reference to CacheCleaner instance
        private val service: ApiCallingService       // Reference to ApiCallingService instance
    ) : ApiCallbacks.ApiResponseListener {

        /**
         * JSON errors are only printed; any other exception also sends an ErrorReportTask carrying
         * the application context, this listener's class name and a fixed label.
         */
        override fun onResponse(response: String) {
            try {
                if (AppUtils.isValidResponse(response)) {
                    if (response.startsWith("{")) {
                        // Parse the JSON response
                        val jsonResp = JSONObject(response)
                        val dataAsString = jsonResp.getString("GetInsuranceMasterResult")
                        val data = JSONObject(dataAsString)

                        if (data.has("IsError")) {
                            val isError = data.optInt("IsError")
                            if (isError == 0) {
                                val resultArray: JSONArray = data.getJSONArray("GenericData")
                                // getJSONArray throws when GenericData is absent, so nothing is
                                // saved in that case.
                                cacheCleaner.saveInsuranceCompanies(resultArray)
                            }
                        }
                    }
                }
            } catch (exception: JSONException) {
                exception.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                val errorReportTask = ErrorReportTask(
                    service.applicationContext,
                    InsuranceMasterListener::class.java.name,
                    "getInsuranceCompanyList asyncResponse(String response)",
                    e
                )
                errorReportTask.execute()
            }
        }

        override fun onError(response: String) {
            // A nested class can call the outer class's private onRequestFinished.
            service.onRequestFinished()
        }
    }

    companion object {
        /**
         * JobIntentService requires the same job ID for every enqueue of this service class.
         */
        val jobId = 1001

        /**
         * Callers use this to schedule a sync; the intent they pass is not inspected by
         * onHandleWork.
         */
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, ApiCallingService::class.java, jobId, work)
        }
    }
}
