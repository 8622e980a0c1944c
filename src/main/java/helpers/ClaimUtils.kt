package helpers

import android.content.Context
import com.dradario.publicapp.model.CRDamageTypeMasters
import com.dradario.publicapp.model.CRDocumentEntity
import org.json.JSONArray
import org.json.JSONObject
import utils.AppUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale

/**
 * The claim form's helpers: document names in the app's language, the selected damage types and
 * documents as the claim sends them, plate numbers, and its dates (the form's "yyyy/MM/dd" and
 * "hh:mm a", sent as "yyyy-MM-dd HH:mm:ss") with the driver's age check.
 */
class ClaimUtils {

    fun getDocumentName(context: Context, document: CRDocumentEntity): String =
        when (AppUtils.getCulture(context)) {
            "ar" -> document.documentArabicName
            "ur" -> document.documentUrduName
            "hi" -> document.documentHindiName
            else -> document.documentEnglishName
        }?.takeIf { it.isNotBlank() } ?: document.documentName

    /** The ids of the damage types the user ticked, comma-separated. */
    fun getDamageTypeIds(types: List<CRDamageTypeMasters>): String =
        types.filter { it.isSelect == true }.joinToString(",") { it.cRTypeDetailID.toString() }

    fun getDocumentsJson(documents: List<CRDocumentEntity>): JSONArray = JSONArray().also { list ->
        documents.forEach {
            list.put(JSONObject().put("CRDocumentID", it.cRDocumentID).put("DocumentName", it.documentName)
                .put("IsSelected", it.isSelected).put("FileCount", it.fileNameLists.size))
        }
    }

    fun getCurrentDateTime(): String = SimpleDateFormat(SERVER, Locale.ENGLISH).format(Date())

    /** A form date ("yyyy/MM/dd") as the server takes it; what does not parse is sent as it is. */
    fun toServerDate(date: String): String = reformat(date, "yyyy/MM/dd", "yyyy-MM-dd")

    /** The accident's form date and time ("yyyy/MM/dd hh:mm a") as the server takes them. */
    fun formatAccidentDate(dateTime: String): String = reformat(dateTime, "yyyy/MM/dd hh:mm a", SERVER)

    /** A plate with letters is its number and letters; a plate without them (custom ids) is its bare number. */
    fun getPlateNumber(prefix: String?, suffix: String?, withoutPrefixSuffix: String?, plateType: Int): String =
        if (!suffix.isNullOrBlank()) "${prefix.orEmpty()} ${suffix.trim()}".trim() else withoutPrefixSuffix ?: prefix.orEmpty()

    fun isGregorianAgeInRange(date: String): Boolean {
        val born = parse(date, "yyyy/MM/dd") ?: return false
        return ChronoUnit.YEARS.between(born, LocalDate.now()) in MIN_AGE..MAX_AGE
    }

    fun isInvalidHijriDate(date: String): Boolean = hijri(date) == null

    fun isHijriAgeInRange(date: String): Boolean {
        val born = hijri(date) ?: return false
        return ChronoUnit.YEARS.between(LocalDate.from(born), LocalDate.now()) in MIN_AGE..MAX_AGE
    }

    /** "dd/MM/yyyy" or "yyyy/MM/dd" in the Hijri calendar. */
    private fun hijri(date: String): HijrahDate? = try {
        val parts = date.split("/").map { it.trim().toInt() }
        if (parts.size != 3) null
        else if (parts[0] > 31) HijrahDate.of(parts[0], parts[1], parts[2]) else HijrahDate.of(parts[2], parts[1], parts[0])
    } catch (e: RuntimeException) {
        null
    }

    private fun parse(date: String, pattern: String): LocalDate? = try {
        val format = SimpleDateFormat(pattern, Locale.ENGLISH).apply { isLenient = false }
        format.parse(date)?.let { LocalDate.parse(SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(it)) }
    } catch (e: ParseException) {
        null
    }

    private fun reformat(value: String, from: String, to: String): String = try {
        SimpleDateFormat(from, Locale.ENGLISH).apply { isLenient = false }.parse(value)
            ?.let { SimpleDateFormat(to, Locale.ENGLISH).format(it) } ?: value
    } catch (e: ParseException) {
        value
    }

    companion object {
        private const val SERVER = "yyyy-MM-dd HH:mm:ss"
        const val MIN_AGE = 18L
        const val MAX_AGE = 100L
    }
}
