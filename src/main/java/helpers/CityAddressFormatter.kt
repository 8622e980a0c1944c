package helpers

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import utils.AppUtils
import utils.PrefKeys

/**
 * Small helpers the e-service and accident screens share: the claims gate and the device id sent
 * as the IMEI.
 */
class CityAddressFormatter {

    /** Now, as the cached requests store their times. */
    fun currentDateTime(): String =
        java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).format(java.util.Date())

    /**
     * Whether claims can be opened now, from the app configuration MainViewModel stores: not while
     * a claims vacation is on, and not from an app older than the claims' minimum version.
     */
    fun isRegistered(context: Context): Boolean =
        !isClaimVacation(context) && isClaimVersionSupported(context)

    fun canProceed(context: Context): Boolean = isRegistered(context)

    fun showPrompt(context: Context) = showRegistration(context)

    fun isAvailable(context: Context): Boolean = isRegistered(context)

    fun showUnavailable(context: Context) = showRegistration(context)

    fun isConnected(context: Context): Boolean = isRegistered(context)

    fun showNotConnected(context: Context) = showRegistration(context)

    fun showNoInternet(context: Context) = showRegistration(context)

    fun formatBank(context: Context, bank: com.dradario.publicapp.model.BankEntity?) = format(context, bank)

    /** A date starting yyyy-MM-dd as its Hijri date (day/month/year); anything else as it is. */
    fun formatHijri(date: String): String = try {
        val hijri = java.time.chrono.HijrahDate.from(java.time.LocalDate.parse(date.take(10)))
        hijri.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy", java.util.Locale.ROOT))
    } catch (e: java.time.DateTimeException) {
        date
    }

    /** Tells the user why claims cannot be opened, in the app's language. */
    fun showRegistration(context: Context) {
        val prefs = AppUtils.getPreferences(context)
        val arabic = AppUtils.getLanguage(context) == "ar"
        val message = if (isClaimVacation(context)) {
            prefs.getString(
                if (arabic) PrefKeys.KEY_CLAIM_HOLIDAY_MESSAGE_AR else PrefKeys.KEY_CLAIM_HOLIDAY_MESSAGE_EN, ""
            )
        } else {
            prefs.getString(
                if (arabic) PrefKeys.KEY_CLAIM_MIN_VERSION_SUPPORT_AR else PrefKeys.KEY_CLAIM_MIN_VERSION_SUPPORT_EN, ""
            )
        }
        if (!message.isNullOrBlank()) {
            AppUtils.showAlert(context, message)
        }
    }

    /** The device's id (Settings.Secure.ANDROID_ID); apps can no longer read the IMEI itself. */
    @SuppressLint("HardwareIds")
    /** The same id as [getImei]. */
    fun getDeviceId(context: Context): String = getImei(context)

    fun getImei(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    private fun isClaimVacation(context: Context): Boolean =
        AppUtils.getPreferences(context).getBoolean(PrefKeys.KEY_CLAIM_VACATION_ONGOING, false)

    /**
     * The stored minimum is a version code ("45") or a version name ("3.2.1"); an empty or
     * unreadable one sets no minimum.
     */
    private fun isClaimVersionSupported(context: Context): Boolean {
        val minimum = AppUtils.getPreferences(context).getString(PrefKeys.KEY_CLAIM_ANDROID_MIN_VERSION, "")
            ?.trim().orEmpty()
        if (minimum.isEmpty()) return true
        minimum.toIntOrNull()?.let { return AppUtils.getVersionCode(context) >= it }
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: return true
        return compareVersionNames(installed, minimum) >= 0
    }

    private fun compareVersionNames(a: String, b: String): Int {
        val left = a.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        val right = b.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(left.size, right.size)) {
            val diff = left.getOrElse(i) { 0 } - right.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }

    // profile
    /** The city's name in the app's language (Arabic or English); "" for no city. */
    fun format(context: Context, city: com.dradario.publicapp.ui.ecr.model.CityEntity?): String {
        if (city == null) return ""
        return (if (AppUtils.getLanguage(context) == "ar") city.cityArabicName else city.cityEnglishName).orEmpty()
    }

    // print: a city of the print screen, by its name in the city's language type
    fun format(city: com.dradario.publicapp.model.CityModel, context: Context): String = city.getName(city.languageType).orEmpty()

    // claims: ECR claims
    /** The bank's name in the app's language (Arabic or English); "" for no bank. */
    fun format(context: Context, bank: com.dradario.publicapp.model.BankEntity?): String {
        if (bank == null) return ""
        return (if (AppUtils.getLanguage(context) == "ar") bank.cRBankArabicName else bank.cRBankEnglishName).orEmpty()
    }

    /** A date's day part: what comes before the time ("2026-12-01T10:00:00" gives "2026-12-01"). */
    fun normalize(date: String): String = date.substringBefore('T').substringBefore(' ')

    /**
     * A year-first date ("2026/12/01") as day/month/year (ECR claims); any other text, such as the extra information of
     * an accident reported already (RMS), trimmed.
     */
    fun format(text: String): String {
        val parts = text.trim().split('/')
        return if (parts.size == 3 && parts[0].length == 4) "${parts[2]}/${parts[1]}/${parts[0]}" else text.trim()
    }

    /** [format] under the name the RMS vehicle policy screen calls it by (the reported accident's extra information). */
    fun decodeText(text: String): String = format(text)

    companion object {
        /** Whether a form field is left empty (claims: add claim). */
        @JvmStatic
        fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()
    }

    /**
     * An appointment date as the objection calls send it: day/month/year (with slashes, backslashes
     * or dashes) becomes month-day-year, each part two digits; anything else is sent as it is.
     */
    fun formatDate(date: String): String {
        val parts = date.split('/', '\\', '-')
        if (parts.size < 3) return date
        return parts[1].padStart(2, '0') + "-" + parts[0].padStart(2, '0') + "-" + parts[2]
    }

    // claims: the NonNajmFragment claim's insurers
    /** The insurer's name in the app's language (Arabic or English). */
    fun formatInsuranceCompany(context: Context, company: com.dradario.publicapp.model.InsuranceCompanyEntity): String =
        (if (AppUtils.getLanguage(context) == "ar") company.insuranceArabicName else company.insuranceEnglishName).orEmpty()

    // claims: add claim
    /** A server date-time ("yyyy-MM-dd HH:mm:ss") as the claim form's time ("hh:mm a"); anything else as it is. */
    fun formatTime(dateTime: String): String = try {
        val parsed = java.time.LocalDateTime.parse(dateTime.trim().replace(' ', 'T'))
        parsed.format(java.time.format.DateTimeFormatter.ofPattern("hh:mm a", java.util.Locale.ENGLISH))
    } catch (e: java.time.DateTimeException) {
        dateTime
    }
    // claims: the claim form's first step (ClaimStep1Fragment), names in the app's language (Arabic or English)
    fun getManufactureYearName(context: Context, year: com.dradario.publicapp.model.ManufacutreYears): String =
        if (AppUtils.getLanguage(context) == "ar") year.manufactureYearArabicDescription else year.manufactureYearEnglishDescription

    fun getPlateTypeName(context: Context, type: com.dradario.publicapp.model.VehiclePlateTypes): String =
        (if (AppUtils.getLanguage(context) == "ar") type.plateArabicName else type.plateEnglishName).orEmpty()

    fun getSaudiPlateTypeName(context: Context, type: com.dradario.publicapp.model.SaudiPlateTypes): String =
        if (AppUtils.getLanguage(context) == "ar") type.saudiPlateTypeArabicName else type.saudiPlateTypeEnglishName

    /** Three numbers separated by slashes ("01/10/1410"). */
    fun isValidDate(date: String): Boolean = Regex("\\d{1,4}/\\d{1,2}/\\d{1,4}").matches(date.trim())

    fun isValidHijriDate(date: String): Boolean = !ClaimUtils().isInvalidHijriDate(date)

    /** A stored date of birth that passes the claim's age check stays as it is; one that fails it can be corrected. */
    fun isHijriDateEditable(date: String): Boolean = !ClaimUtils().isHijriAgeInRange(date)

    fun isGregorianDateLocked(date: String): Boolean = ClaimUtils().isGregorianAgeInRange(date)
}
