package reporting

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import org.json.JSONObject
import utils.ApiCallbacks
import utils.AppUtils

/**
 * Sends an exception caught in a screen or service to the backend's error log, with the class and
 * method it came from. A report that cannot be sent is only written to the log.
 */
@Suppress("DEPRECATION")
class ErrorReportTask(
    private val context: Context?,
    private val className: String?,
    private val methodName: String?,
    private val exception: Throwable?
) : AsyncTask<Void, Void, String>() {

    override fun doInBackground(vararg params: Void?): String {
        val report = JSONObject()
            .put("ClassName", className)
            .put("MethodName", methodName)
            .put("Exception", exception?.toString())
            .put("StackTrace", Log.getStackTraceString(exception))
            .put("MobileUserId", context?.let { AppUtils.getPreferences(it).getString(utils.PrefKeys.MOBILE_USER_ID, "") })
            .put("SourceID", 1)
        return ApiCallbacks.postRequest(context, "https://api.example/api/v2/auth/LogMobileError", report.toString())
    }

    override fun onPostExecute(result: String) {
        Log.e("ErrorReportTask", "$className.$methodName: $exception -> $result")
    }
}
