/*
 * Builds JSON request bodies for the print-form screens and passes them to ProjectRepository,
 * returning LiveData that starts at Loading or comes straight from the repository. The two
 * download paths, downloadForm and submitPrintRequest, fetch on the io scheduler and hand the body
 * to an observer on the main thread. That observer calls back into handleDownloadResponse, which
 * unwraps the nested JSON result and has savePdf decode the Base64 ReportData into a PDF under the
 * external Downloads folder. It then records the file on the first entry of the caller's selection
 * list, which is changed in place.
 */
package com.dradario.publicapp.ui.print

import android.content.Context
import android.os.Environment
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.R
import com.dradario.publicapp.model.PrintFormType
import com.dradario.publicapp.model.PrintReasonResponse
import com.dradario.publicapp.model.SendEmailForm
import com.dradario.publicapp.model.SendEmailProveVerificationResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import lc.CasesByNationalIdResult
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import oa.ProjectRepository
import network.Resource
import utils.AppUtils
import utils.PrefKeys
import preferences.PreferenceHelper

class PrintFormViewModel(private val projectRepository: ProjectRepository, private val pref: PreferenceHelper, private val mContext: Context) : ViewModel() {

    private val disposables = CompositeDisposable()
    val pathLiveData = MutableLiveData<String>()
    val caseNumberLiveData = MutableLiveData<String>()
    private val messageLiveData = MutableLiveData<String>()


    /**
     * Sends the stored national ID, formatted by AppUtils, together with source, version and
     * culture, and returns the repository's LiveData for the cases.
     */
    fun getCasesByNationalId(): MutableLiveData<Resource<CasesByNationalIdResult>> {
        val casesByNationalId = MutableLiveData<Resource<CasesByNationalIdResult>>()
        casesByNationalId.setValue(Resource.Loading<Any>() as Resource<CasesByNationalIdResult>)

        val params = JSONObject()

        try {
            params.put("NationalId", AppUtils.formatNationalId(pref.getString(PrefKeys.PREF_ECR_NationId)))
            params.put("SourceID", "1")
            params.put("VersionCode", AppUtils.getVersionCode(mContext))
            params.put("Culture", AppUtils.getCulture(mContext))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val results: String = params.toString()

        val result = projectRepository.getCasesByNationalId(results)
        return result
    }


    fun getPrintReasons(requestData: String): LiveData<Resource<PrintReasonResponse>> {
        val result = MutableLiveData<Resource<PrintReasonResponse>>()
        result.setValue(Resource.Loading<Any>() as Resource<PrintReasonResponse>)
        return projectRepository.getPrintReasons(requestData)
    }


    /**
     * Downloads the proof-review form. The returned LiveData holds Loading until
     * FormDownloadObserver sets Unauthorized, SuccessList or Failure. barcodeNum reaches
     * handleDownloadResponse as the case number, so it names the folder the PDF is saved in.
     * _selectList is changed in place.
     */
    fun downloadForm(
        mContext: Context,
        requestData: String,
        _selectList: java.util.ArrayList<PrintFormType>,
        proveReviewId: Int,
        barcodeNum: String,
        downloadFormEnglishName: String
    ): LiveData<Resource<String?>?> {
        val result = MutableLiveData<Resource<String?>?>()
        result.setValue(Resource.Loading<Any>() as Resource<String>?)


        // The request runs on the io scheduler and the observer runs on the main thread, where its
        // setValue calls are allowed.
        projectRepository.downloadProveReviewForm(requestData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FormDownloadObserver(result, _selectList, this, barcodeNum, downloadFormEnglishName))

        return result
    }

    /**
     * Requests the first selected form for the given reason and case. _selectList must not be
     * empty, because only element 0 is read and get(0) throws on an empty list. put can throw
     * JSONException, which is declared for Java callers.
     */
    @Throws(JSONException::class)
    fun submitPrintRequest(mContext: Context, _selectList: java.util.ArrayList<PrintFormType>, reasonId: String, caseNumber: String, downloadFormEnglishName: String, nationalId: String): LiveData<Resource<String?>?> {

        val result = MutableLiveData<Resource<String?>?>()
        result.setValue(Resource.Loading<Any>() as Resource<String>?)

        val params = JSONObject()
        val formTypeList = ArrayList<Int>()
        formTypeList.add(_selectList.get(0).downloadFormCode)
        params.put("FormTypeList", formTypeList)
        params.put("ReasonId",    reasonId)
        params.put("CaseNumber",  caseNumber)
        params.put("MaroorDepartment", "")
        params.put("SourceId", "1")
        params.put("VersionCode", AppUtils.getVersionCode(mContext))
        params.put("Culture", AppUtils.getCulture(mContext))
        params.put("NationalId", nationalId)

        // The list is serialised as a quoted string; unquote it into a JSON array
        var formTypeListStr = params.toString()
        // For example, "FormTypeList":"[5]" becomes "FormTypeList":[5] after both replacements.
        formTypeListStr = formTypeListStr.replace("\"[", "[")
        formTypeListStr = formTypeListStr.replace("]\"", "]")


        var observable = projectRepository.downloadForms(formTypeListStr)

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReasonDownloadObserver(result, _selectList, this, caseNumber, downloadFormEnglishName))

        return result
    }

    fun fetchPrintData(requestData: String): LiveData<Resource<String>> {
        val result = MutableLiveData<Resource<String>>()
        result.setValue(Resource.Loading<Any>() as Resource<String>)
        return projectRepository.getPrintData(requestData)
    }

    /**
     * Builds the same body as submitPrintRequest plus the EmailTo address and returns the
     * repository's LiveData for it. Again only element 0 of _selectList is sent, so the list must
     * not be empty.
     */
    fun sendEmailForm(
        mContext: Context,
        _selectList: java.util.ArrayList<PrintFormType>,
        reasonId: String,
        caseNumber: String,
        email: String,
        nationalId: String
    ): LiveData<Resource<SendEmailForm>> {
        val params = JSONObject()
        val formTypeList = ArrayList<Int>()
        formTypeList.add(_selectList.get(0).downloadFormCode)
        params.put("FormTypeList", formTypeList)
        params.put("ReasonId", reasonId)
        params.put("CaseNumber", caseNumber)
        params.put("MaroorDepartment", "")
        params.put("SourceId", "1")
        params.put("NationalId", nationalId)
        params.put("EmailTo", email)
        params.put("VersionCode", AppUtils.getVersionCode(mContext))
        params.put("Culture", AppUtils.getCulture(mContext))

        var formTypeListStr = params.toString()

        // The list is serialised as a quoted string; unquote it into a JSON array
        formTypeListStr = formTypeListStr.replace("\"[", "[")
        formTypeListStr = formTypeListStr.replace("]\"", "]")


        val result = MutableLiveData<Resource<SendEmailForm>>()
        result.setValue(Resource.Loading<Any>() as Resource<SendEmailForm>)
        return projectRepository.sendEmailForm(formTypeListStr)
    }

    fun fetchRawResponse(requestData: String): LiveData<Resource<SendEmailProveVerificationResponse>> {
        val result = MutableLiveData<Resource<SendEmailProveVerificationResponse>>()
        result.setValue(Resource.Loading<Any>() as Resource<SendEmailProveVerificationResponse>)

        // The repository's LiveData is cast to MutableLiveData, so any other LiveData subclass
        // would fail here with ClassCastException.
        return projectRepository.getResponseBody(requestData) as MutableLiveData<Resource<SendEmailProveVerificationResponse>>
    }

    /**
     * A non-empty "cityList" string in preferences is returned at once as Success3 without a
     * request. An empty or missing entry falls through to the repository.
     */
    fun getCityList(mContext: Context): LiveData<Resource<String>> {
        val result = MutableLiveData<Resource<String>>()
        result.setValue(Resource.Loading<Any>() as Resource<String>)

        // Use the cached city list when present, otherwise fetch it
        return if (!AppUtils.isEmpty(AppUtils.getPreferences(mContext).getString("cityList", ""))) {
            result.setValue(Resource.Success3(AppUtils.getPreferences(mContext).getString("cityList", "")))
            result
        } else projectRepository.getCityList()
    }

    /**
     * Only text starting with "{" is parsed. Anything else leaves both the list and data
     * untouched, so the observer still publishes SuccessList. The outer key holds a JSON string
     * that is parsed a second time. IsError 0 saves the PDF, 9999 sets Unauthorized on data, and
     * any other value shows ErrorDescription. Malformed JSON or missing keys throw JSONException
     * out to the calling observer.
     */
    fun handleDownloadResponse(
        response: String,
        _selectList: ArrayList<PrintFormType>,
        caseNumber: String,
        downloadFormEnglishName: String,
        data: MutableLiveData<Resource<String?>?>
    ) {
        var path = ""
        // File("") is also what getPdfFile returns on failure. It does not exist, so the exists
        // check below treats it as no PDF.
        var pdfFile: File = File(path)
        if (response.startsWith("{")) {
            val jsonObject = JSONObject(response)
            if (jsonObject.has("FormsDownloadResult") || jsonObject.has("DownloadProveReviewVerificationResult")) {
                val jsonResponse: String?
                if (jsonObject.has("FormsDownloadResult")) {
                    jsonResponse = jsonObject.getString("FormsDownloadResult")
                } else {
                    jsonResponse = jsonObject.getString("DownloadProveReviewVerificationResult")
                }
                val jsonObject2 = JSONObject(jsonResponse)

                val errorString: String
                // The has check is needed because optInt also returns 0 for a missing key.
                if (jsonObject2.has("IsError") && jsonObject2.optInt("IsError") == 0) {
                    if (jsonObject.has("FormsDownloadResult")) {
                        // In this result Entity is an array, and only its first report is saved.
                        val jsonArray = jsonObject2.get("Entity") as JSONArray
                        val jObject = jsonArray.getJSONObject(0)
                        val base64Response = jObject.getString("ReportData")
                        pdfFile = getPdfFile(base64Response, caseNumber, downloadFormEnglishName)
                    } else {
                        val jObject = jsonObject2.get("Entity") as JSONObject
                        val base64Response = jObject.getString("ReportData")
                        pdfFile = getPdfFile(base64Response, caseNumber, downloadFormEnglishName)
                    }

                    // Only element 0 is updated. On success it gets the download flag and absolute
                    // path. When no file was written, its values are cleared and a toast names the
                    // form. An empty list is left as is.
                    if (pdfFile.exists()) {
                        if (_selectList.size > 0) {
                            val mPrintFormData = _selectList[0]
                            mPrintFormData.download = true
                            mPrintFormData.path = pdfFile.getAbsolutePath()
                            _selectList[0] = mPrintFormData
                        }
                    } else if (_selectList.size > 0) {
                        val mPrintFormData = _selectList[0]
                        mPrintFormData.download = false
                        mPrintFormData.path = ""
                        _selectList[0] = mPrintFormData
                        AppUtils.showToastMessage(mContext, mContext.getString(R.string.activity_pf_no_pdf_found) + " : " + mPrintFormData.downloadFormEnglishName)
                    }
                } else {
                    // This is read before the 9999 check, so an error result without
                    // ErrorDescription throws JSONException.
                    errorString = jsonObject2.getString("ErrorDescription")

                    if (jsonObject2.has("IsError") && jsonObject2.optInt("IsError") == 9999) {
                        // Changing data here is what makes the observer skip its SuccessList.
                        data.setValue(Resource.Unauthorized<Any>(errorString) as Resource<String>)
                    } else {
                        // data is not changed here, so the observer still publishes SuccessList
                        // after the message.
                        AppUtils.showMessage(mContext, errorString)
                    }
                }
            }
        }
    }

    /**
     * Returns File("") when the Base64 text is empty or when savePdf throws, for example when
     * Base64.decode throws IllegalArgumentException on invalid text.
     */
    fun getPdfFile(response: String, caseNumber: String, downloadFormEnglishName: String): File {
        var file = File("")
        try {
            if (AppUtils.isNotEmpty(response)) {
                if (AppUtils.isNotEmpty(response)) {
                    file = savePdf(response, downloadFormEnglishName, caseNumber)
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()

        }

        return file
    }

    /**
     * Writes to <external storage>/Download/<fixed subfolders>/<caseNumber>/<_fileName>.pdf and
     * creates the folders as needed. For case "123" and name "Report", the path ends in
     * /123/Report.pdf. An existing file of that name is overwritten. A write failure returns
     * File(""), while invalid Base64 propagates to getPdfFile.
     */
    fun savePdf(base64: String, _fileName: String, caseNumber: String): File {
        var pdfFile = File("")
        try {

            val pdfDir = File(Environment.getExternalStorageDirectory().getPath() +
                    "/" + Environment.DIRECTORY_DOWNLOADS + "/NAJM/PDFs/" + caseNumber)
            if (!pdfDir.exists()) {
                pdfDir.mkdirs()
            }

            pdfFile = File(pdfDir, "$_fileName.pdf")

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            val pdfAsBytes = Base64.decode(base64, Base64.NO_WRAP)

            // use closes the stream even when write or flush throws.
            BufferedOutputStream(FileOutputStream(pdfFile.absolutePath)).use { os ->

                os.write(pdfAsBytes)
                os.flush()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            pdfFile = File("")
        } catch (e: IOException) {
            e.printStackTrace()
            pdfFile = File("")
        }


        return pdfFile
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object
}
