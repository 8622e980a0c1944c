package utils

import android.content.Context
import android.os.AsyncTask
import network.ApiClient
import oa.ProjectRepository
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A request to a full API URL, run as an AsyncTask: execute it with the URL, and the listener gets
 * the reply body, or onError with the reason. The static calls do the same synchronously.
 */
@Suppress("DEPRECATION")
class ApiCallbacks(
    private val context: Context?,
    private val method: String,
    private val body: String?,
    private val listener: ApiResponseListener?
) : AsyncTask<String, Void, String>() {

    /** Its methods are declared in Java (ApiReplyListener), so screens may take the reply as String or String?. */
    interface ApiResponseListener : ApiReplyListener

    private var showProgress = true
    private var failed = false

    fun setShowProgress(showProgress: Boolean) {
        this.showProgress = showProgress
    }

    /** The same switch under the name FcmListenerService uses. */
    fun setShowLoading(showLoading: Boolean) = setShowProgress(showLoading)

    override fun doInBackground(vararg urls: String): String = try {
        call(method, urls[0], body)
    } catch (e: Exception) {
        failed = true
        e.message ?: e.toString()
    }

    override fun onPostExecute(result: String) {
        if (failed) listener?.onError(result) else listener?.onResponse(result)
    }

    companion object {
        /** Runs the request on this thread and returns the reply body; an HTTP error throws. */
        @JvmStatic
        fun call(method: String, url: String, body: String?): String {
            val requestBody = if (method == "GET") null else (body ?: "{}").toRequestBody(ProjectRepository.jsonMediaType())
            ApiClient.client.newCall(Request.Builder().url(url).method(method, requestBody).build()).execute().use {
                val reply = it.body.string()
                if (!it.isSuccessful) throw IllegalStateException("HTTP ${it.code}: $reply")
                return reply
            }
        }

        @JvmStatic
        fun get(context: Context?, url: String, body: String?): String? = try {
            call("GET", url, body)
        } catch (e: Exception) {
            null
        }

        @JvmStatic
        fun postData(context: Context?, url: String, body: String): String = postRequest(context, url, body)

        @JvmStatic
        fun postRequest(context: Context?, url: String, body: String): String = try {
            call("POST", url, body)
        } catch (e: Exception) {
            "error"
        }
    }
}
