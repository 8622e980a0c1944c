package utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.provider.Settings
import android.util.Base64
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.dradario.publicapp.pubnub.PubnubService
import com.google.firebase.messaging.FirebaseMessaging
import qa.PubnubClientFactory
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Helpers shared by every screen: the app's preferences, the language, messages, connectivity,
 * the values sent with requests, and pictures scaled for upload.
 */
object AppUtils {

    /** The key and IV of the field encryption the API shares with the app for personal data. */
    const val FIELD_KEY = "PublicAppFields!"
    const val FIELD_IV = "PublicAppFieldIV"

    /** The app's preferences: the default file, which the preference screens use too. */
    @JvmStatic
    fun getPreferences(context: Context?): SharedPreferences =
        context!!.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    @JvmStatic
    fun getSharedPref(context: Context?) = getPreferences(context)

    @JvmStatic
    fun getSharedPreferences(context: Context?) = getPreferences(context)

    @JvmStatic
    fun preferences(context: Context?) = getPreferences(context)

    @JvmStatic
    fun getPrefs(context: Context?) = getPreferences(context)

    @JvmStatic
    fun getSharedPrefs(context: Context?) = getPreferences(context)

    /** The signed-in user's session token as stored, the value the app sends as Authorization. */
    @JvmStatic
    fun getAuthKey(context: Context?): String? = getPreferences(context).getString(PrefKeys.CUSTOMER_SESSION, "")

    /** The report session's token as stored (PrefKeys.SESSION_TOKEN); the plate scanner sends it with its photo. */
    @JvmStatic
    fun getSessionToken(context: Context?): String? = getPreferences(context).getString(PrefKeys.SESSION_TOKEN, "")

    /** Stores the user id getUserId reads. */
    @JvmStatic
    fun setUserId(userId: String?, context: Context?) = getPreferences(context).edit().putString(PrefKeys.KEY_USER_ID, userId).apply()

    @JvmStatic
    fun getAppPreferences(context: Context?) = getPreferences(context)

    @JvmStatic
    fun sharedPreferences(context: Context?) = getPreferences(context)

    /** The language code chosen in the app, Arabic until the user picks another. */
    @JvmStatic
    fun getLanguage(context: Context?): String = getPreferences(context).getString(PrefKeys.LANGUAGE, "ar") ?: "ar"

    fun getLanguageCode(context: Context?) = getLanguage(context)

    @JvmStatic
    fun getAppLocale(context: Context?) = getLanguage(context)

    @JvmStatic
    fun getCurrentLanguage(context: Context?) = getLanguage(context)

    @JvmStatic
    fun getCulture(context: Context?) = getLanguage(context)

    @JvmStatic
    fun getAppLanguage(context: Context?) = getLanguage(context)

    @JvmStatic
    fun culture(context: Context?) = getLanguage(context)

    @JvmStatic
    fun getAppCulture(context: Context?) = getLanguage(context)

    @JvmStatic
    fun getLocale(context: Context?) = getLanguage(context)

    @JvmStatic
    fun getCountryCode(context: Context?): String = if (getLanguage(context) == "ar") "SA" else "US"

    @JvmStatic
    fun getVersionCode(context: Context?): Int =
        context!!.packageManager.getPackageInfo(context.packageName, 0).versionCode

    @JvmStatic
    fun appVersionCode(context: Context?) = getVersionCode(context)

    @JvmStatic
    fun getAppVersionCode(context: Context?) = getVersionCode(context)

    @JvmStatic
    fun getFullName(context: Context?): String? = getPreferences(context).getString(PrefKeys.USER_FULL_NAME, "")

    @JvmStatic
    fun getUserName(context: Context?): String = getPreferences(context).getString(PrefKeys.KEY_USER_NAME, "") ?: ""

    @JvmStatic
    fun getUserId(context: Context?): String? = getPreferences(context).getString(PrefKeys.KEY_USER_ID, "0")

    @JvmStatic
    fun setOpenedFromCrm(context: Context?, openedFromCrm: Boolean) =
        getPreferences(context).edit().putBoolean("opened_from_crm", openedFromCrm).apply()

    @JvmStatic
    fun saveFcmToken(context: Context?, token: String?) =
        getPreferences(context).edit().putString("fcm_registration_id", token).apply()

    @JvmStatic
    fun getCurrentDatestampinDevformat(context: Context?): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date())

    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showMessage(context: Context?, message: String?) = showToast(context, message)

    // claims: the documents a claim waits for
    @JvmStatic
    fun showNotice(context: Context?, message: String?) = showToast(context, message)

    @JvmStatic
    fun encodeParam(value: String?) = encrypt(value)

    @JvmStatic
    fun showToastMessage(context: Context?, message: String?) = showToast(context, message)

    @JvmStatic
    fun showAlertDialog(
        context: Context?, message: String?, title: String?, cancelable: Boolean,
        listener: DialogInterface.OnClickListener?
    ) {
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
            .setPositiveButton(android.R.string.ok, listener).show()
    }

    @JvmStatic
    fun showDialog(
        context: Context?, message: String?, title: String?, cancelable: Boolean,
        listener: DialogInterface.OnClickListener?
    ) = showAlertDialog(context, message, title, cancelable, listener)

    /** The same, as the RMS vehicle policy screen shows the other-party check's message. */
    @JvmStatic
    fun showInfoDialog(
        context: Context?, message: String?, title: String?, cancelable: Boolean,
        listener: DialogInterface.OnClickListener?
    ) = showAlertDialog(context, message, title, cancelable, listener)

    @JvmStatic
    fun showAlert(context: Context?, message: String?) = showAlertDialog(context, message, null, true, null)

    @JvmStatic
    fun showAlert(context: Context?, message: String?, title: String?) = showAlertDialog(context, message, title, true, null)

    @JvmStatic
    fun showAlert(context: Context?, message: String?, title: String?, cancelable: Boolean, listener: DialogInterface.OnClickListener?) =
        showAlertDialog(context, message, title, cancelable, listener)

    @JvmStatic
    fun showErrorMessage(context: Context?, message: String?) = showAlert(context, message)

    @JvmStatic
    fun showValidationMessage(activity: Activity?, message: String?) = showAlert(activity, message)

    @JvmStatic
    fun showAlertMessage(context: Context?, message: String?) = showAlert(context, message)

    /** Hides the soft keyboard from the activity's focused view; nothing when there is none. */
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The device's id sent as the IMEI (Settings.Secure.ANDROID_ID; apps can no longer read the IMEI). */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getImei(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getDeviceImei(context: Context) = getImei(context)

    /** Shows the keyboard for the field that has the focus. */
    @JvmStatic
    fun prepareForm(activity: Activity) {
        val view = activity.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun showKeyboard(activity: Activity?) {
        if (activity != null) prepareForm(activity)
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isInternetConnected(context: Context?) = isNetworkAvailable(context)

    @JvmStatic
    fun isNetworkConnected(context: Context?) = isNetworkAvailable(context)

    /** [dp] density-independent pixels in the screen's pixels. */
    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int = Math.round(dp * context.resources.displayMetrics.density)

    @JvmStatic
    fun isInternetAvailable(context: Context?) = isNetworkAvailable(context)

    @JvmStatic
    fun isOnline(context: Context?) = isNetworkAvailable(context)

    @JvmStatic
    fun isValidString(value: String?) = !value.isNullOrBlank() && value != "null"

    @JvmStatic
    fun isNotNullOrEmpty(value: String?) = !value.isNullOrEmpty()

    /** True for digits only, as the ids the backend sends are. */
    @JvmStatic
    fun isNumeric(value: String?) = !value.isNullOrEmpty() && value.all { it.isDigit() }

    @JvmStatic
    fun hasValue(value: String?) = isValidString(value)

    @JvmStatic
    fun hasText(value: String?) = isValidString(value)

    @JvmStatic
    fun isValid(value: String?) = isValidString(value)

    @JvmStatic
    fun isNullOrEmpty(value: String?) = value == null || value.isEmpty()

    // my vehicles
    @JvmStatic
    fun isEmpty(value: String?) = isNullOrEmpty(value)

    /** A mobile number as typed: digits only (the screens check its length and prefix themselves). */
    @JvmStatic
    fun isValidMobileNumber(value: String?) = !value.isNullOrEmpty() && value.all { it.isDigit() }

    /** Request values as the API takes them. */
    @JvmStatic
    fun stringParam(value: String?) = value.orEmpty()

    @JvmStatic
    fun intParam(value: Int) = value

    @JvmStatic
    fun formatVehicleId(value: Int?) = value ?: 0

    @JvmStatic
    fun isValidEmail(email: String?): Boolean = email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** The last part of a file path: the file's name with its extension. */
    @JvmStatic
    fun getFileName(path: String?): String = path?.substringAfterLast('/') ?: ""

    @JvmStatic
    fun getDeviceId(context: Context) = getImei(context)

    @JvmStatic
    fun isNotEmpty(value: String?) = isValidString(value)

    @JvmStatic
    fun isValidResponse(response: String?) = isValidString(response)

    @JvmStatic
    fun isPhotoNameMissing(photoName: String?) = !isValidString(photoName)

    /** [dp] density-independent pixels in the screen's pixels. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * android.content.res.Resources.getSystem().displayMetrics.density)

    // report accident: the photos TakePhotoActivity keeps, cache/najm_original/<party>/<party>_<type>_<millis>
    /** The photos taken for [party] so far. */
    @JvmStatic
    fun countPhotos(context: Context?, party: Int): Int =
        java.io.File(java.io.File(context!!.cacheDir, "najm_original"), "$party").listFiles()?.count { it.isFile } ?: 0

    /** The photos of category [imageTypeId] taken for [party]. */
    @JvmStatic
    fun countPhotosOfType(context: Context?, party: Int, imageTypeId: Int): Int =
        java.io.File(java.io.File(context!!.cacheDir, "najm_original"), "$party").listFiles()?.count { it.isFile && it.name.startsWith("${party}_${imageTypeId}_") } ?: 0

    /** The camera screen's name for [countPhotosOfType]. */
    @JvmStatic
    fun getCapturedCount(context: Context?, party: Int, imageTypeId: Int): Int = countPhotosOfType(context, party, imageTypeId)

    /** [images] grouped by their category (the second part of a name party_imageType_time), in the stored categories' order. */
    @JvmStatic
    fun getCapturedImages(images: List<com.dradario.publicapp.model.ImageModel>, preferences: SharedPreferences?): ArrayList<com.dradario.publicapp.model.CaptureImage> {
        val types = com.google.gson.Gson().fromJson(preferences?.getString(PrefKeys.IMAGE_TYPE_RESPONSE, ""),
            com.dradario.publicapp.model.GetImageTypeResponse::class.java)?.getImageTypeResult?.imageTypeList.orEmpty()
        val groups = ArrayList<com.dradario.publicapp.model.CaptureImage>()
        for (type in types) {
            val group = com.dradario.publicapp.model.CaptureImage().apply { categoryName = type.imageTypeID.toString() }
            images.filter { it.photoName?.split("_")?.getOrNull(1) == type.imageTypeID.toString() }.forEach { image ->
                group.lstImage.add(com.dradario.publicapp.model.ImageData().apply {
                    photoName = image.photoName; photoPath = image.photoPath; isChecked = image.isChecked
                    imageTypeID = type.imageTypeID; imageTypeEnglishName = type.imageTypeEnglishName
                    imageTypeArabicName = type.imageTypeArabicName; maxNumber = type.maxNumber; minNumber = type.minNumber
                })
            }
            if (group.lstImage.isNotEmpty()) groups.add(group)
        }
        return groups
    }

    @JvmStatic
    fun deleteFile(file: java.io.File): Boolean = file.delete()

    /** The preferences a screen keeps its session in. */
    @JvmStatic
    fun getSessionFor(context: Context?): SharedPreferences = getPreferences(context)

    /** Offline: the phone's messaging app, to send the report as a text message. */
    @JvmStatic
    fun sendRequestViaSms(context: Context?) {
        context?.startActivity(Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** An alert with [title]; [isFinish] closes the activity when it is confirmed. */
    @JvmStatic
    fun showAlertMessage(context: Context?, message: String?, title: String?, isFinish: Boolean, view: android.view.View?) =
        showAlert(context, message, title, true, if (isFinish) DialogInterface.OnClickListener { _, _ -> (context as? Activity)?.finish() } else null)

    /** The photos taken for [party] of the request [requestId] (cache/najm_original/c_<requestId>/<party>). */
    @JvmStatic
    fun countPhotosForRequest(context: Context?, requestId: Int, party: Int): Int =
        java.io.File(java.io.File(context!!.cacheDir, "najm_original"), "c_$requestId/$party").listFiles()?.count { it.isFile } ?: 0

    /** The device's date and time now, as the remote survey's records hold it. */
    @JvmStatic
    fun getCurrentDatestampInDevFormat(context: Context?): String =
        java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).format(java.util.Date())

    @JvmStatic
    fun formatParam(value: String?): String = value ?: ""

    @JvmStatic
    fun formatId(value: Any?): String = value?.toString() ?: ""

    /** A number held as text (an id from the preferences or a reply); 0 when there is none. */
    @JvmStatic
    fun parseId(value: String?): Int = value?.trim()?.toIntOrNull() ?: 0

    @JvmStatic
    fun formatNumberParam(value: Int?): Int = value ?: 0

    /** Encrypts one request field (AES, Base64 text), as the API expects for personal data. */
    @JvmStatic
    fun encrypt(value: String?): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(FIELD_KEY.toByteArray(), "AES"), IvParameterSpec(FIELD_IV.toByteArray()))
        return Base64.encodeToString(cipher.doFinal((value ?: "").toByteArray()), Base64.NO_WRAP)
    }

    @JvmStatic
    fun encryptText(value: Any?) = encrypt(value?.toString())

    @JvmStatic
    fun encryptString(value: String?) = encrypt(value)

    @JvmStatic
    fun encodeText(value: String?) = encrypt(value)

    @JvmStatic
    fun encode(value: String?) = encrypt(value)

    /** The plain text of a stored field ([getDecryptedString]). */
    @JvmStatic
    fun decode(value: String?) = getDecryptedString(value)

    @JvmStatic
    fun cleanValue(value: String?) = getDecryptedString(value)

    /** The device's Android version, as the API's OSVersion fields take it. */
    @JvmStatic
    fun getOsVersion(activity: Activity?): String = android.os.Build.VERSION.RELEASE

    /** The plain text of a field [encrypt] made; a value that is not such a field comes back as it is. */
    @JvmStatic
    fun getDecryptedString(value: String?): String = try {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(FIELD_KEY.toByteArray(), "AES"), IvParameterSpec(FIELD_IV.toByteArray()))
        String(cipher.doFinal(Base64.decode(value ?: "", Base64.NO_WRAP)))
    } catch (e: Exception) {
        value ?: ""
    }

    @JvmStatic
    fun getCultureInString(context: Context?) = getLanguage(context)

    @JvmStatic
    fun encodeValue(value: String?) = encrypt(value)

    @JvmStatic
    fun getVersion(context: Context?) = getAppVersion(context)

    /** A ticket's id as the ticket calls send it: the id as it came, trimmed. */
    @JvmStatic
    fun formatActiveId(value: String?): String = value?.trim() ?: ""

    @JvmStatic
    fun encodeNationalId(value: String?) = encrypt(value)

    @JvmStatic
    fun formatNationalId(value: String?) = encrypt(value)

    @JvmStatic
    fun encodeNumber(value: Int?) = encrypt(value?.toString())

    @JvmStatic
    fun encryptNumber(value: Int?) = encrypt(value?.toString())

    @JvmStatic
    fun encryptInt(value: Int?) = encrypt(value?.toString())

    /** Stores the user's channel and starts the live-update service for it. */
    @JvmStatic
    fun subscribePubnub(mobileUserId: String?, context: Context) {
        if (mobileUserId.isNullOrEmpty() || mobileUserId == "0") return
        getPreferences(context).edit().putString(PrefKeys.MOBILE_USER_ID, mobileUserId).apply()
        context.startService(Intent(context, PubnubService::class.java))
    }

    /** Starts the live-update service again, which subscribes the stored user's channel. */
    @JvmStatic
    fun subscribeChannel(channel: String?, context: Context) {
        if (isValidString(channel)) context.startService(Intent(context, PubnubService::class.java))
    }

    @JvmStatic
    fun getSubscribedChannels(context: Context): Array<String> =
        PubnubClientFactory.getInstance(null, context).subscribedChannelsArray

    @JvmStatic
    fun unsubscribeChannel(channel: String?, context: Context) =
        PubnubClientFactory.getInstance(null, context).unsubscribe(channel)

    @JvmStatic
    fun isPubnubRunning(context: Context) = isPubnubServiceRunning(context)

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isPubnubServiceRunning(context: Context): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningServices(Int.MAX_VALUE)
            .any { it.service.className == PubnubService::class.java.name }

    /** Decodes a picture scaled down to [width] pixels wide at most. */
    @JvmStatic
    fun decodeResizedBitmap(context: Context?, path: String?, width: Int, quality: Int, keepExif: Boolean): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= width) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        return if (bitmap.width <= width) bitmap
        else Bitmap.createScaledBitmap(bitmap, width, bitmap.height * width / bitmap.width, true)
    }

    /** The picture scaled down to [width] pixels wide at most, or as it is when [compress] is off. */
    @JvmStatic
    fun compressBitmap(context: Context?, path: String?, width: Int, quality: Int, compress: Boolean): Bitmap? =
        if (compress) decodeResizedBitmap(context, path, width, quality, false) else BitmapFactory.decodeFile(path)

    @JvmStatic
    fun resizeBitmap(context: Context?, path: String?, width: Int, quality: Int, isCrop: Boolean) =
        decodeResizedBitmap(context, path, width, quality, false)

    @JvmStatic
    fun resizeImage(context: Context?, path: String?, width: Int, quality: Int, compress: Boolean) =
        compressBitmap(context, path, width, quality, compress)

    @JvmStatic
    fun decodeBitmap(context: Context?, path: String?, width: Int, quality: Int, sharpen: Boolean) =
        decodeResizedBitmap(context, path, width, quality, false)

    // profile
    @JvmStatic
    fun showErrorToast(context: Context?, message: String?) = showToast(context, message)

    @JvmStatic
    fun normalizeNationalId(value: String?) = encrypt(value)

    /** A text field of a request: the text, or "" for none. */
    @JvmStatic
    fun toJsonSafe(value: String?): String = value ?: ""

    // inquire
    @JvmStatic
    fun appVersion(context: Context?) = getVersionCode(context)

    @JvmStatic
    fun getAppVersion(context: Context?) = getVersionCode(context)

    @JvmStatic
    fun showInfoToast(context: Context?, message: String?) = showToast(context, message)

    /** The file name at the end of [path]. */
    @JvmStatic
    fun getFileFromURL(path: String?) = getFileName(path)

    // claims: add claim
    /** Number fields the claim calls send, encrypted as the other personal fields are. */
    @JvmStatic
    fun intToNumber(value: Int?) = encryptNumber(value)

    @JvmStatic
    fun stringToNumber(value: String?) = encrypt(value)

    /** A national or residence ID: ten digits. */
    @JvmStatic
    fun isValidIdNumber(value: String?): Boolean = value?.length == 10 && isValidId(value)

    @JvmStatic
    fun getUserEnglishName(context: Context?): String = getPreferences(context).getString(PrefKeys.ECR_ENGLISH_NAME, "") ?: ""

    @JvmStatic
    fun getUserArabicName(context: Context?): String = getPreferences(context).getString(PrefKeys.ECR_ARABIC_NAME, "") ?: ""

    @JvmStatic
    fun getScaledBitmap(context: Context?, path: String?, width: Int, quality: Int, keepExif: Boolean) =
        decodeResizedBitmap(context, path, width, quality, keepExif)

    @JvmStatic
    fun decodeScaledBitmap(context: Context?, path: String?, width: Int, quality: Int, grayscale: Boolean) =
        decodeResizedBitmap(context, path, width, quality, false)

    /** The picture at [path] scaled to [width] wide (the survey screens' name; height and ratio follow the picture). */
    @JvmStatic
    fun decodeScaled(context: Context?, path: String?, width: Int, quality: Int, keepRatio: Boolean) =
        decodeResizedBitmap(context, path, width, quality, false)

    @JvmStatic
    fun showError(context: Context?, message: String?) = showErrorMessage(context, message)

    // report accident
    @JvmStatic
    fun getAppInstance(): com.dradario.publicapp.AppStorage? = com.dradario.publicapp.AppStorage.instance

    /** Whether case updates come as FCM topics (the configuration's flag MainViewModel stores) rather than PubNub channels. */
    @JvmStatic
    fun isFcmEnabled(context: Context?): Boolean = getPreferences(context).getBoolean(PrefKeys.KEY_FCM_ENABLE, false)

    @JvmStatic
    fun subscribeToTopic(topic: String?, context: Context?) {
        if (!topic.isNullOrEmpty()) {
            try {
                com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(topic)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun unsubscribeFromTopic(topic: String?, context: Context?) {
        if (!topic.isNullOrEmpty()) {
            try {
                com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** A map marker's picture: the text in white on a dark rounded label. */
    @JvmStatic
    fun createTextBitmap(context: Context, text: String?): Bitmap? {
        val density = context.resources.displayMetrics.density
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE
            textSize = 14 * density
        }
        val label = text ?: ""
        val pad = 8 * density
        val width = (paint.measureText(label) + 2 * pad).toInt().coerceAtLeast(1)
        val height = (paint.textSize + 2 * pad).toInt()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        val background = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1F3A5F.toInt() }
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), pad, pad, background)
        canvas.drawText(label, pad, pad - paint.ascent(), paint)
        return bitmap
    }

    // saaed
    /** Applies the stored language to [context]'s resources. */
    @JvmStatic
    fun setupLanguage(context: Context) = helpers.LanguageHelper().setLocale(context, getLanguage(context))

    /** Whether a CRM link to a Saaed request still waits to be opened; true until it was. */
    @JvmStatic
    fun isCrmRedirectPending(context: Context?) = getPreferences(context).getBoolean("CRM_REDIRECT_PENDING", true)

    @JvmStatic
    fun setCrmRedirectPending(context: Context?, pending: Boolean) =
        getPreferences(context).edit().putBoolean("CRM_REDIRECT_PENDING", pending).apply()

    // notifications
    /** The case numbers whose push topics the device follows. */
    @JvmStatic
    fun getTopicSet(context: Context?): HashSet<String> =
        HashSet(getPreferences(context).getStringSet("case_topics", null) ?: emptySet())

    @JvmStatic
    fun containsTopic(topics: Set<String>?, topic: String?): Boolean = topic != null && topics?.contains(topic) == true

    /** Follows the case's push topic, so the case's updates reach the device. */
    @JvmStatic
    fun subscribeToCase(caseNumber: String?, context: Context) {
        if (!isValidString(caseNumber)) return
        getPreferences(context).edit().putStringSet("case_topics", getTopicSet(context) + caseNumber!!).apply()
        runCatching { FirebaseMessaging.getInstance().subscribeToTopic(caseNumber) }
    }

    @JvmStatic
    fun unsubscribeFromCase(caseNumber: String?, context: Context) {
        if (!isValidString(caseNumber)) return
        getPreferences(context).edit().putStringSet("case_topics", getTopicSet(context) - caseNumber!!).apply()
        runCatching { FirebaseMessaging.getInstance().unsubscribeFromTopic(caseNumber) }
    }

    /** An id made of digits only. */
    @JvmStatic
    fun isValidId(value: String?): Boolean = !value.isNullOrEmpty() && value.all { it.isDigit() }

    @JvmStatic
    fun isBlank(value: String?): Boolean = value.isNullOrBlank()

    /** A value for a JSON request: the value, or JSON's null for none. */
    @JvmStatic
    fun toJsonString(value: String?): Any = value ?: JSONObject.NULL

    @JvmStatic
    fun toJsonValue(value: Any?): Any = value ?: JSONObject.NULL

    @JvmStatic
    fun toRequestValue(value: String?): Any = toJsonValue(value)

    @JvmStatic
    fun toRequestNumber(value: Int?): Any = toJsonValue(value)

    @JvmStatic
    fun toRequestCulture(culture: String?): Any = toJsonValue(culture)

    @JvmStatic
    fun saveDeviceToken(context: Context?, token: String?) =
        getPreferences(context).edit().putString("fcm_registration_id", token).apply()

    @JvmStatic
    fun isLoggedIn(context: Context?): Boolean = getPreferences(context).getBoolean(PrefKeys.IS_LOGGED_IN, false)

    // ECR dashboard: accident summary (the same request fields the damage-assessment summary encodes)
    @JvmStatic
    fun toSafeString(value: Int?) = encrypt(value?.toString())

    @JvmStatic
    fun nullToEmpty(value: String?) = encrypt(value)

    // claims: ECR claims (the unfinished claim's case and id, encoded as the other claim calls send them; the third party's ID)
    @JvmStatic
    fun stringOrEmpty(value: String?) = encrypt(value)

    @JvmStatic
    fun intOrZero(value: Int?) = encryptInt(value)

    @JvmStatic
    fun isValidNationalId(value: String?) = isValidIdNumber(value)

    // claims: the national ID sent as the other screens send it, and the names the claim screens use
    @JvmStatic
    fun normalize(value: String?) = encrypt(value)

    @JvmStatic
    fun prefs(context: Context?) = getPreferences(context)

    @JvmStatic
    fun getSharedPreferenceInstance(context: Context?) = getPreferences(context)

    @JvmStatic
    fun isInternetConnectionAvailable(context: Context?) = isNetworkAvailable(context)
    // RMS
    /** The accident has been declared: a case is open in this session (paired or restored from the server). */
    @JvmStatic
    fun isDeclared(context: Context?): Boolean = session.SessionManager.getInstance().hasActiveCase()

    /** Keeps the mobile user id the server gave this party, under the key the app reads it from. */
    @JvmStatic
    fun saveMobileUserId(mobileUserId: String?, context: Context?) =
        getPreferences(context).edit().putString(PrefKeys.MOBILE_USER_ID, mobileUserId).apply()

    @JvmStatic
    fun showInfoMessage(context: Context?, message: String?) = showMessage(context, message)
    // objections
    @JvmStatic
    fun formatValue(value: String?) = encrypt(value)

    @JvmStatic
    fun sanitize(value: String?) = encrypt(value)

    /** The signed-in user's name as sign-in stored it, in the app's language. */
    @JvmStatic
    fun getCustomerName(context: Context?): String? = getPreferences(context)
        .getString(if (getLanguage(context) == "en") PrefKeys.ECR_ENGLISH_NAME else PrefKeys.ECR_ARABIC_NAME, "")
    // my accident details: the case marker's label, the live-update service's case channels
    fun isValidText(value: String?) = isValidString(value)

    /** The case marker: [text] in dark letters on a white label. */
    fun makeBitmap(context: Context?, text: String?): Bitmap {
        val density = context?.resources?.displayMetrics?.density ?: 1f
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 14 * density
            color = android.graphics.Color.BLACK
        }
        val label = text ?: ""
        val pad = (8 * density).toInt()
        val bitmap = Bitmap.createBitmap(paint.measureText(label).toInt() + 2 * pad + 1,
            (paint.textSize).toInt() + 2 * pad, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        canvas.drawColor(android.graphics.Color.WHITE)
        canvas.drawText(label, pad.toFloat(), pad - paint.ascent(), paint)
        return bitmap
    }

    /** Whether the live-update service (PubnubService) runs. */
    fun isServiceRunning(context: Context?) = com.dradario.publicapp.pubnub.CaseChannels.isRunning()

    fun subscribeCaseFromService(caseNumber: String?, context: Context?) =
        com.dradario.publicapp.pubnub.CaseChannels.subscribe(caseNumber)

    fun unsubscribeCaseFromService(caseNumber: String?, context: Context?) =
        com.dradario.publicapp.pubnub.CaseChannels.unsubscribe(caseNumber)

    /** AppUtils shows no progress of its own, so there is none to dismiss. */
    fun dismissProgress() {}

    // case details
    /** Whether [activity] is there and not finishing. */
    fun isActivityRunning(activity: Activity?): Boolean = activity != null && !activity.isFinishing

    /** How many photos of the request are stored on the phone (the photos table keeps no party, so [party] is not told apart). */
    fun getPhotoCount(context: Context?, requestId: Int, party: Int): Int = sa.CacheCleaner(context).getRequestImageCount(requestId)

    /** Whether a case's live updates come by its push topic (subscribeToCase) instead of PubNub: only when the preference says so. */
    fun useSocketConnection(context: Context?): Boolean = getPreferences(context).getBoolean("useSocketConnection", false)

    /** A request id as the case calls send it (encrypted, as [encrypt]). */
    fun toParam(value: Int): String = encrypt(value.toString())

    /** AppUtils keeps no screen state, so there is nothing to reset. */
    fun resetState() {}

    // RMS: the dashboard, its sheets, the QR scanner and the other parties' plate numbers
    @JvmStatic
    fun defaultPreferences(context: Context?) = getPreferences(context)

    @JvmStatic
    fun hasInternet(context: Context?) = isNetworkAvailable(context)

    /** The OTP sheet's check: the accident has been declared (see [isDeclared]). */
    @JvmStatic
    fun isDeclarationChecked(context: Context?) = isDeclared(context)

    /** The camera and location permissions came back granted; nothing is kept of it. */
    @JvmStatic
    fun onPermissionsGranted() {}

    /** The photos the camera screen kept in the cache for [partyNo] (named "<party>_<type>_<millis>"). */
    @JvmStatic
    fun getCapturedImageCount(context: Context, partyNo: Int): Int =
        context.cacheDir.walk().count { it.isFile && it.name.matches(Regex("${partyNo}_\\d+_\\d+")) }

    /** Forgets the photos the camera screen kept in the cache for every party. */
    @JvmStatic
    fun clearCapturedImages() {
        com.dradario.publicapp.AppStorage.instance?.cacheDir?.walk()
            ?.filter { it.isFile && it.name.matches(Regex("\\d+_\\d+_\\d+")) }?.forEach { it.delete() }
    }

    // makshuf: the accident's picture of a detailed inquiry, and a search's PDF as the API sends them (base64)
    /** The picture [base64] holds, decoded at 1/[sampleSize] of its size. */
    fun base64ToBitmap(base64: String, sampleSize: Int): Bitmap {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sampleSize })
    }

    /** Whether [base64] decodes to a PDF document. */
    fun isValidPdfData(base64: String?): Boolean = try {
        hasValue(base64) && String(Base64.decode(base64, Base64.DEFAULT).take(5).toByteArray(), Charsets.ISO_8859_1) == "%PDF-"
    } catch (e: IllegalArgumentException) {
        false
    }

    // claims: filing (the claim's documents kept for the code check, a view enabled)
    private val savedDocuments = androidx.lifecycle.MutableLiveData<MutableList<com.dradario.publicapp.model.CRDocumentEntity>>()

    /** The claim documents kept while a claim is filed; the code check (OTPDialogForClaims) uploads them. */
    fun getSavedDocuments(context: Context): androidx.lifecycle.MutableLiveData<MutableList<com.dradario.publicapp.model.CRDocumentEntity>> = savedDocuments

    fun clearSavedDocuments(context: Context) {
        savedDocuments.value = null
    }

    /** Keeps [documents] as the claim's documents that the code check uploads (claims: add claim's documents step). */
    fun openDocuments(context: Context, documents: List<com.dradario.publicapp.model.CRDocumentEntity>?) {
        savedDocuments.value = documents?.toMutableList()
    }

    /** [view] enabled or not (a group's own state; its children keep theirs). */
    fun setViewEnabled(view: android.view.View, enabled: Boolean) {
        view.isEnabled = enabled
    }
    // anti-fraud
    /** [value] with Arabic-Indic digits written as Latin ones. */
    fun normalizeDigits(value: String?): String =
        value.orEmpty().map { if (it in '\u0660'..'\u0669') '0' + (it - '\u0660') else it }.joinToString("")
    // claims: a claim's rejected document as the API sends it (base64)
    /** Whether [base64] is non-empty base64 text. */
    @JvmStatic
    fun isValidBase64(base64: String?): Boolean = try {
        hasValue(base64) && Base64.decode(base64, Base64.NO_WRAP).isNotEmpty()
    } catch (e: IllegalArgumentException) {
        false
    }

    /** An explanation in an alert: [message] under [title]. */
    @JvmStatic
    fun showInfoDialog(context: Context?, message: String?, title: String?) = showAlert(context, message, title)

    /** [message] in an alert, as [showAlert]. */
    @JvmStatic
    fun showDialog(context: Context?, message: String?) = showAlert(context, message)

    // claims: an unfinished ECR claim (ClaimECRFragment)
    @JvmStatic
    fun toSafeString(value: String?) = encrypt(value)

    @JvmStatic
    fun intToString(value: Int?) = encrypt(value?.toString())

    @JvmStatic
    fun sharedPrefs(context: Context?): SharedPreferences = getPreferences(context)

    /** Opens the keyboard on [view]. */
    @JvmStatic
    fun showKeyboard(activity: Activity?, view: android.view.View) {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager)
            ?.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
    }
    // print: a warning for the user, and a stored value that holds nothing
    fun showWarning(context: Context?, message: String?) = showToast(context, message)

    fun isEmptyValue(value: String?): Boolean = value.isNullOrEmpty()

    // discounts: the signed-in user's email
    fun getUserEmail(context: Context?): String = getPreferences(context).getString(PrefKeys.EMAIL, "") ?: ""
}
