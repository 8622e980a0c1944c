/*
 * Backs the profile screen: each request method builds a JSON string from the caller's culture
 * plus the stored national ID and app version code, then returns the repository's LiveData
 * unchanged. Changing the disability type can also carry new attachments, which buildUploadParts
 * turns into multipart parts. Image attachments are first shrunk by compressImage using the stored
 * size and quality preferences, then re-encoded as JPEG files in the cache directory, while other
 * files are sent as they are. The init block seeds the locale and national-ID LiveData once at
 * construction, and saveLoginData writes login fields and the whole result as JSON into
 * preferences.
 */
package com.dradario.publicapp.ui.profile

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
import com.google.gson.Gson
import com.dradario.publicapp.ui.ecr.model.CityEntity
import com.dradario.publicapp.ui.ecr.model.LoginResult
import com.dradario.publicapp.ui.profile.model.ECRChangeDisabilityTypeResult
import com.dradario.publicapp.ui.profile.model.GetDisabilityTypeResult
import com.dradario.publicapp.ui.profile.model.MyProfileDetailsResponse
import com.dradario.publicapp.ui.profile.model.SpecialNeedAttachmentDetails
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import logging.AppLogger
import network.Resource as NetworkResource
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONException
import org.json.JSONObject
import preferences.PreferenceHelper
import oa.ProjectRepository
import network.Resource
import utils.AppUtils
import qa.ExifStreams
import qa.ExifSupport
import utils.PrefKeys

/**
 * The context and preference helper are held for the ViewModel's lifetime and read each time a
 * request is built, so preference changes show up on the next call.
 */
class ProfileViewModel(private val projectRepository: ProjectRepository, private val mContext: Context, private val pref: PreferenceHelper) : ViewModel() {

    private val loginLive = MutableLiveData<LoginResult>()
    val loginData: MutableLiveData<LoginResult>
        get() = loginLive
    private val localeLive = MutableLiveData<String>()
    private val nationIdLive = MutableLiveData<String>()
    var specialNeedsStatus: Int? = 0
    private val messageLive = MutableLiveData<String>()
    init
    {

        // Both values are set synchronously at construction, so an observer attached afterwards
        // receives them at once; later preference changes do not update them.
        localeLive.value=AppUtils.getLocale(mContext)
        nationIdLive.value= pref.getString(PrefKeys.PREF_ECR_NationId)
    }


    /**
     * Returns one part per attachment that could be prepared, so the list can be shorter than the
     * input: images whose compression returns null or throws inside the try, and non-image files
     * that do not exist, are dropped silently. A null extension throws before any try and aborts
     * the whole build.
     */
    private fun buildUploadParts(
        mContext: Context,
        disabilityCardList: ArrayList<SpecialNeedAttachmentDetails>
    ): MutableList<MultipartBody.Part> {

        val mutableList: MutableList<MultipartBody.Part> = ArrayList<MultipartBody.Part>()

        disabilityCardList.forEachIndexed { index, item ->
            if (item.extension!!.equals(".jpeg", true) || item.extension.equals(".jpg", true) || item.extension.equals(
                    ".png",
                    true
                ) || item.extension.equals(".bmp", true)
            ) {

                val compressedImage: Bitmap? = compressImage(mContext, item.filePath.toString())

                // Every compressed image gets a cache-directory name built from the current time
                // down to milliseconds, always with a .jpg suffix, whatever the source format was.
                val timeStamp = SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())
                val f: File = File(
                    mContext.cacheDir, timeStamp + ".jpg"
                )
                if (compressedImage != null) {

                    var inputStream: InputStream? = null

                    try {
                        // Write the compressed bitmap into a new JPEG file
                        val quality =
                            AppUtils.getPreferences(mContext)
                                .getString(PrefKeys.PREF_IMAGE_QUALITY, "90")?.trim { it <= ' ' }?.ifEmpty { "90" }?.toInt()!!

                        // The use block closes the stream even if compress fails, so the file is
                        // fully written before createFilePart refers to it.
                        FileOutputStream(f).use { fo ->

                            compressedImage.compress(Bitmap.CompressFormat.JPEG, quality, fo)

                            fo.flush()
                        }

                        // The original file, not the compressed copy, is opened here. The finally
                        // block closes this stream whether or not the EXIF read succeeds.
                        val uri: Uri = Uri.fromFile(File(item.filePath))
                        inputStream = mContext.contentResolver.openInputStream(uri)
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            if (inputStream != null) {
                                ExifSupport.initialize()
                                ExifStreams.readOrientation(inputStream)
                            }
                        } else {
                            ExifInterface(item.filePath.toString())
                        }
                        Log.e("TRTRTRTRTRTRTRT", "FILE  $f")

                        mutableList.add(createFilePart(".jpg", f, item.fileName.toString()))

                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.logError("uploadClaimDocuments " + e.message)
                    } finally {
                        try {
                            inputStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            AppLogger.logError("uploadClaimDocuments " + e.message)
                        }
                    }


                }


            } else {

                // Non-image attachments are sent byte for byte from their stored path; only
                // existence is checked.
                val file: File = File(item.filePath)
                val fileExtension: String? = item.extension
                if (file.exists()) {

                    mutableList.add(
                        createFilePart(
                            fileExtension.toString(),
                            file,
                            item.fileName.toString()
                        )
                    )

                }


            }


        }


        return mutableList


    }


    private fun createFilePart(
        fileExtension: String,
        filePath: File,
        fileName: String
    ): MultipartBody.Part {


        val requestFile =
            if (fileExtension.equals(".jpg", true)) filePath.asRequestBody("image/*".toMediaType()) else filePath.asRequestBody(
                "application/*".toMediaType()
            )


        // All parts share the form field name "files", so the server receives them as one repeated
        // field.
        val filePart = MultipartBody.Part.createFormData("files", fileName, requestFile)
        Log.e("TRTRTRTRTRTRTRT", "fileName  $fileName")
        Log.e("TRTRTRTRTRTRTRT", "filePath $filePath")
        Log.e("TRTRTRTRTRTRTRT", "fileExtension    $fileExtension")
        return filePart
    }


    /**
     * Combines the special-needs flag, the selected type IDs and the attachment IDs to delete into
     * one JSON string, and passes it to the repository together with any new attachment parts.
     */
    fun changeDisabilityType(
        context: Context,
        checkSpecialNeedStatus: Boolean,
        culture: String,
        selectedSpecialNeddsTypeList: java.util.ArrayList<String>,
        deletedIds: java.util.ArrayList<String>,
        newFiles: java.util.ArrayList<SpecialNeedAttachmentDetails>
    ): LiveData<Resource<ECRChangeDisabilityTypeResult>> {

        // IDs are joined with commas and no spaces, so ["3","7"] becomes "3,7" and an empty list
        // becomes "".
        val disabilityTypeIdsString = selectedSpecialNeddsTypeList.joinToString(",") { it }
        val deleteIdsString = deletedIds.joinToString(",") { it }



        val jsonObject = JSONObject()
        try {

            jsonObject.put("Culture", culture)
            jsonObject.put("SourceId", "1")
            // The national ID is read from preferences at call time, not from the value captured
            // in nationIdLive.
            jsonObject.put("NationalId", AppUtils.formatNationalId(pref.getString(PrefKeys.PREF_ECR_NationId)))
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonObject.put("IsSpecialNeeds", checkSpecialNeedStatus)
            jsonObject.put("DisabilityTypeIds", disabilityTypeIdsString)
            jsonObject.put("DeleteSpacialNeedAttachmentIds", deleteIdsString)


        } catch (e: JSONException) {
            e.printStackTrace()
        }





        // With no new files the repository gets null parts. If files were given but all were
        // skipped, it gets an empty list instead.
        return if (newFiles.size > 0){
            projectRepository.submitChangeDisabilityType(
                buildUploadParts(
                    context,
                    newFiles
                ),
                jsonObject.toString()
            )

        }else{
            projectRepository.submitChangeDisabilityType(
                null,
                jsonObject.toString()
            )

        }

    }






    fun getCityList(culture: String): LiveData<NetworkResource<List<CityEntity>>> {

        val jsonObject = JSONObject()
        try {
            // Uses the same identity fields as changeDisabilityType, but the source key here is
            // written "SourceID".
            jsonObject.put("NationalId", AppUtils.formatNationalId(pref.getString(PrefKeys.PREF_ECR_NationId)))
            jsonObject.put("SourceID", "1")
            jsonObject.put("VersionCode", AppUtils.getVersionCode(mContext))
            jsonObject.put("Culture", culture)


        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return projectRepository.getCities(jsonObject.toString())
    }


    /**
     * Only the culture is sent here; no national ID or version code is included.
     */
    fun getDisabilityTypes(culture: String): LiveData<NetworkResource<GetDisabilityTypeResult>> {

        val jsonObject = JSONObject()
        try {
            jsonObject.put("Culture", culture)


        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return projectRepository.disabilityTypes(jsonObject.toString())
    }


    /**
     * Returns null rather than throwing when decoding or resizing fails, including on
     * OutOfMemoryError, so callers must check for null.
     */
    fun compressImage(mContext: Context, path: String): Bitmap? {

        var newBitmap: Bitmap? = null
        try {
            val preferences = AppUtils.getPreferences(mContext)
            val imageSize = preferences.getString(PrefKeys.PREF_IMAGE_SIZE, "800")

            // A blank size preference falls back to 800; otherwise the trimmed text is parsed, so
            // " 1024 " gives 1024. Non-numeric text throws and ends in the catch, which returns
            // null.
            val maxSize = if (imageSize!!.trim { it <= ' ' } == "") {
                800
            } else {
                preferences.getString(PrefKeys.PREF_IMAGE_SIZE, "800")!!
                    .trim { it <= ' ' }.toInt()
            }

            val imageQuality = preferences.getString(PrefKeys.PREF_IMAGE_QUALITY, "90")

            val quality = if (imageQuality!!.trim { it <= ' ' } == "") {
                90
            } else {
                preferences.getString(PrefKeys.PREF_IMAGE_QUALITY, "90")!!
                    .trim { it <= ' ' }.toInt()
            }




            // Compression is turned on only when the stored flag equals "true" ignoring case; any
            // other stored value turns it off.
            newBitmap = AppUtils.resizeImage(
                mContext,
                path, maxSize, quality, preferences.getString(PrefKeys.PREF_COMPRESS_ENABLED, "true").equals(
                    "true",
                    ignoreCase = true
                )
            )
        } catch (err: OutOfMemoryError) {
            err.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return newBitmap

    }

    val messsageLiveData: MutableLiveData<String>
        get() = messageLive






    /**
     * Resolves through loginData to the same loginLive instance, so both properties share one
     * value.
     */
    val resultLive: MutableLiveData<LoginResult>
        get() = loginData


    /**
     * The culture is passed straight to the repository without any JSON wrapping.
     */
    fun getMyProfileDetails(culture: String): LiveData<NetworkResource<MyProfileDetailsResponse>> {

        return projectRepository.getMyProfileDetails(
            culture
        )
    }




    fun getNationIdLive(): MutableLiveData<String> = nationIdLive


    val localLive: MutableLiveData<String>
        get() = localeLive

    /**
     * A null result is ignored. A null mobile number is stored as the text "null", because
     * toString is called on it.
     */
    fun saveLoginData(loginResult: LoginResult?) {
        if (loginResult != null) {
            pref.putString(PrefKeys.PREF_ECR_NUMBER, loginResult.mobileNumber.toString())
            pref.putString(PrefKeys.PREF_ECR_NUMBER, loginResult.mobileNumber.toString())
            pref.putString(PrefKeys.PREF_MOBILE_NUMBER, loginResult.mobileNumber.toString())
            val email = loginResult.email
            // When the email is null, any email saved earlier stays in preferences.
            if (email != null) {
                pref.putString(PrefKeys.PREF_ECR_EMAIL, email)
            }
            // The full result is serialized with Gson so that it can be read back later as one
            // object.
            val resultDataString = Gson().toJson(loginResult)
            pref.putString(PrefKeys.KEY_LOGIN_DATA, resultDataString)


        }
    }


}
