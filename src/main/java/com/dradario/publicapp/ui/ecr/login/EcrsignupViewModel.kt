/*
 * Prepares the signup upload by turning each disability card attachment into a multipart part and
 * sending the parts with the JSON payload. It also loads disability types. submitSignup calls
 * buildDocumentParts, which sends each image through compressImage and re-encodes it as a JPEG in
 * the cache folder, while other files are attached unchanged. createDocumentPart wraps each file
 * under the form field "files". Compression width, quality and on/off come from string preferences
 * read on each call.
 */
package com.dradario.publicapp.ui.ecr.login

import android.content.Context
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradario.publicapp.ui.ecr.model.DisabilityCard
import com.dradario.publicapp.ui.ecr.model.ECRSignupResponse
import com.dradario.publicapp.ui.profile.model.GetDisabilityTypeResult
import network.Resource
import api.ECRApiStage
import oa.ProjectRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONException
import org.json.JSONObject
import utils.AppUtils
import qa.ExifStreams
import qa.ExifSupport
import utils.PrefKeys
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date

class EcrsignupViewModel(
    private val projectRepository: ProjectRepository,
) : ViewModel() {

    /**
     * Parts keep the order of the input list but can be fewer. A card is dropped when it is a
     * non-image whose file does not exist, when compressImage returns null, or when writing the
     * JPEG throws.
     */
    private fun buildDocumentParts(
        context: Context,
        disabilityCardList: ArrayList<DisabilityCard>
    ): MutableList<MultipartBody.Part?> {

        val documentParts: MutableList<MultipartBody.Part?> = mutableListOf()

        for (i in 0 until disabilityCardList.size) {
            val fileType = disabilityCardList[i].fileExtension
            // Extensions are compared with their dot and ignoring case, so ".PNG" takes the image
            // branch and ".pdf" the document branch.
            if (!fileType.equals(".jpeg", ignoreCase = true) &&
                !fileType.equals(".jpg", ignoreCase = true) &&
                !fileType.equals(".png", ignoreCase = true) &&
                !fileType.equals(".bmp", ignoreCase = true)
            ) {
                val file = File(disabilityCardList[i].filePath)
                if (file.exists()) {
                    val documentPart = createDocumentPart(
                        disabilityCardList[i].fileExtension.toString(),
                        file,
                        disabilityCardList[i].fileName.toString()
                    )
                    documentParts.add(documentPart)
                }
            } else {
                // May return null, in which case no file is written and this card is skipped.
                val objBitmap = compressImage(context, disabilityCardList[i].filePath.toString())
                // The re-encoded copy goes to the app's private cache folder, not to shared
                // storage.
                val mediaStorageDir = context.cacheDir
                // Create a media file name
                val timeStamp = SimpleDateFormat("yyyyMMddHHmmssSSS")
                    .format(Date())
                val file = File(mediaStorageDir.path, timeStamp + ".jpg")
                if (objBitmap != null) {
                    var iStream: InputStream? = null
                    var outStream: FileOutputStream? = null
                    try {
                        // Save file
                        val QUALITY = AppUtils.sharedPreferences(context)
                            .getString(
                                PrefKeys.PREF_IMAGE_QUALITY,
                                "90"
                            )

                        // As in compressImage, a blank setting falls back to 90 and a padded one
                        // is trimmed.
                        outStream = FileOutputStream(file)
                        // Output is always JPEG, so a .png or .bmp card is uploaded as JPEG data.
                        objBitmap.compress(
                            Bitmap.CompressFormat.JPEG, QUALITY!!.trim().ifEmpty { "90" }.toInt(),
                            outStream
                        )
                        // The stream is flushed and closed before createDocumentPart reads the
                        // file. The close in finally then only repeats it.
                        outStream.flush()
                        outStream.close()
                        val imageUri =
                            Uri.fromFile(File(disabilityCardList[i].filePath))

                        // This opens the original source file, not the re-encoded copy.
                        iStream = context.contentResolver.openInputStream(imageUri)

                        // Only on API 24 (N) and above, with a non-null stream, does
                        // ExifSupport.prepare run before ExifStreams.copyExif.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // work on  API 24 and above
                            if (iStream != null) {
                                ExifSupport.prepare()
                                ExifStreams.copyExif(iStream)
                            }
                        } else {
                            // work on below API 24
                            val oldExifInterface = ExifInterface(
                                disabilityCardList[i].filePath.toString()
                            )
                        }
                        Log.e("TRTRTRTRTRTRTRT", "FILE  $file")

                        val documentPart = createDocumentPart(".jpg", file, disabilityCardList[i].fileName.toString())
                        documentParts.add(documentPart)

                    } catch (e: Exception) {
                        // Any exception drops only this card's part, and the loop goes on to the
                        // next card.
                        e.printStackTrace()
                        logging.AppLogger.log("uploadClaimDocuments " + e.message.toString())

                    } finally {
                        // Each stream is closed in its own try, so a failure closing one still
                        // lets the other close.
                        try {
                            outStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            iStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            logging.AppLogger.log("uploadClaimDocuments " + e.message.toString())

                        }
                    }
                }
            }
        }

        return documentParts
    }

    private fun createDocumentPart(fileType: String, file: File, fileName: String): MultipartBody.Part {
        val fileRequestBody: RequestBody = if (fileType.equals(".jpg", ignoreCase = true)) {
            file.asRequestBody("image/*".toMediaType())
        } else {
            file.asRequestBody("application/*".toMediaType())
        }
        Log.e("TRTRTRTRTRTRTRT", "fileName  $fileName")
        Log.e("TRTRTRTRTRTRTRT", "filePath $file")
        Log.e("TRTRTRTRTRTRTRT", "fileExtension    $fileType")
        return MultipartBody.Part.createFormData("files", fileName, fileRequestBody)
    }


    /**
     * The culture comes from the caller here, not from AppUtils.culture.
     */
    fun getDisabilityTypes(culture: String): LiveData<Resource<GetDisabilityTypeResult>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Culture", culture)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return projectRepository.disabilityTypes(jsonObject.toString())
    }

    /**
     * Returns null on OutOfMemoryError or any Exception, including a NumberFormatException from a
     * non-numeric setting such as "80%".
     */
    fun compressImage(context: Context, filePath: String): Bitmap? {

        try {
            val shared = AppUtils.sharedPreferences(context)
            // The defaults "true", "800" and "90" apply only when a key is absent, and blank
            // values are handled below.
            val SHOULD_COMPRESS = shared.getString(
                PrefKeys.PREF_IMAGE_COMPRESS,
                "true"
            )
            val MAX_WIDTH = shared.getString(
                PrefKeys.PREF_IMAGE_MAX_WIDTH,
                "800"
            )
            val QUALITY = shared.getString(
                PrefKeys.PREF_IMAGE_QUALITY,
                "90"
            )

            // MAX_WIDTH is trimmed before toInt, so " 800" gives 800.
            val mMaxWidth = if (MAX_WIDTH!!.trim().isEmpty()) 800 else
                MAX_WIDTH.trim().toInt()
            // A blank quality falls back to 90, and " 75" trims to 75.
            val QUALITY_MAX = if (QUALITY!!.trim().isEmpty()) 90 else QUALITY.trim()
                .toInt()
            // Only "true", ignoring case, turns compression on, so "yes" or "1" turns it off.
            val compression: Boolean = SHOULD_COMPRESS.equals("true", ignoreCase = true)

            // The width limit, quality and flag are passed through to AppUtils.compressBitmap
            // along with the source path.
            return AppUtils.compressBitmap(
                context,
                filePath,
                mMaxWidth,
                QUALITY_MAX,
                compression
            )
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    fun submitSignup(
        context: Context,
        disabilityCardList: ArrayList<DisabilityCard>,
        _data: String
    ): MutableLiveData<ECRApiStage<ECRSignupResponse>> {
        val liveData = MutableLiveData<ECRApiStage<ECRSignupResponse>>()
        liveData.value = ECRApiStage.Loading()
        // The attachments are read, compressed and written on the calling thread before the
        // repository call is made.
        val documentParts = buildDocumentParts(context, disabilityCardList)
        // Null entries are removed before the parts and the JSON string go to the repository's
        // signup.
        return projectRepository.signup(documentParts.filterNotNull(), _data)

    }

}
