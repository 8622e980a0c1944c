/*
 * Answers only the calls named in METHODS, returning null for any other so the caller can look
 * elsewhere, and 401 when no account is signed in; every answered call first fetches the account's
 * Profile, creating an empty one on first use. Codes are random four-digit strings kept in
 * backend.sentOtps, and a matching code is removed there, so each one verifies only once. Failures
 * still come back as HTTP 200 JSON, marked by IsError 1 and an error text.
 */
package backend

import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import okhttp3.MultipartReader
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import utils.AppUtils

/**
 * Stand-in for the backend's profile calls, part of [BackendStandIn]: the profile of each account
 * (email, national address, special needs), the cities, and the changes a signed-in user makes to
 * them, to the mobile number, the password and the MPIN. Every call acts on the account of the
 * session the app sends; a change is stored and shows on the next read. New emails and mobile
 * numbers wait for the code sent to them (kept in [BackendStandIn.sentOtps] under the address or
 * number, as the mail or SMS the user would get).
 */
class ProfileApi(private val backend: BackendStandIn) {

    /** What the backend holds of an account beyond sign-in. */
    class Profile {
        var email = ""
        var emailVerified = false
        var pendingEmail: String? = null
        var pendingMobile: String? = null
        var shortAddress = ""
        var buildingNo = ""
        var street = ""
        var secondaryNo = ""
        var district = ""
        var postalCode = ""
        var cityId = 0
        var specialNeeds = false
        val disabilityIds = mutableListOf<Int>()

        /** The disability cards: FileName, Extension, blobAttachmentId. */
        val attachments = mutableListOf<JSONObject>()
    }

    /** Profiles by national ID; an account without one has an empty profile. */
    val profiles = ConcurrentHashMap<String, Profile>()

    fun profile(account: BackendStandIn.Account): Profile = profiles.getOrPut(account.nationalId) { Profile() }

    /** The cities a national address can be in. */
    val cities = mutableListOf(city(1, "Riyadh", "الرياض"), city(2, "Jeddah", "جدة"), city(3, "Dammam", "الدمام"))

    private val random = SecureRandom()
    private var nextAttachmentId = 1

    /** The answer to a profile call, or null when [method] is none of them. */
    fun dispatch(method: String, body: JSONObject, account: BackendStandIn.Account?, request: RecordedRequest): MockResponse? {
        if (method !in METHODS) return null
        if (account == null) return MockResponse.Builder().code(401).body("Unauthorized").build()
        val profile = profile(account)
        return when (method) {
            "MyProfileDetails" -> reply(JSONObject().put("myProfileDetailsResult", details(account, profile)))
            "GetCities" -> reply(JSONArray(cities))
            "ChangeNationalAddress" -> {
                val cityId = body.optInt("CityID")
                val known = cities.any { it.getInt("CityID") == cityId }
                if (known) {
                    profile.buildingNo = body.optString("BuildingNo")
                    profile.street = body.optString("Street")
                    profile.secondaryNo = body.optString("SecondaryNo")
                    profile.district = body.optString("District")
                    profile.postalCode = body.optString("PostalCode")
                    profile.shortAddress = body.optString("ShortAddress")
                    profile.cityId = cityId
                }
                reply(JSONObject().put("ECRChangeMobileResult", result(known, "Your national address is saved", "Select a city")))
            }
            "ECRChangeDisabilityType" -> {
                val specialNeeds = body.optBoolean("IsSpecialNeeds")
                profile.disabilityIds.clear()
                if (specialNeeds) {
                    profile.disabilityIds += body.optString("DisabilityTypeIds").split(",").mapNotNull { it.trim().toIntOrNull() }
                }
                val deleted = body.optString("DeleteSpacialNeedAttachmentIds").split(",").mapNotNull { it.trim().toIntOrNull() }
                profile.attachments.removeAll { it.getInt("blobAttachmentId") in deleted }
                for (name in fileNames(request, "files")) {
                    profile.attachments += JSONObject().put("FileName", name).put("Extension", "." + name.substringAfterLast('.'))
                        .put("blobAttachmentId", nextAttachmentId++).put("RegistrationId", account.registrationId)
                }
                // Last, so a test that waits for the flag finds the attachments already changed.
                profile.specialNeeds = specialNeeds
                reply(JSONObject().put("ECRChangeDisabilityTypeResult", JSONObject().put("IsError", 0).put("Status", 1)
                    .put("Message", "Your special needs are saved").put("ErrorMessage", "")))
            }
            "UpdateEmail" -> {
                val email = body.optString("Email")
                val ok = decrypt(body.optString("Password")) == account.password && email.isNotBlank()
                if (ok) {
                    profile.pendingEmail = email
                    sendCode(email)
                }
                reply(JSONObject().put("ECRChangeMobileResult",
                    result(ok, "A code was sent to $email", "The password is wrong")))
            }
            "SendEmailOtp" -> {
                val email = profile.pendingEmail ?: profile.email.takeIf { !profile.emailVerified && it.isNotEmpty() }
                email?.let { sendCode(it) }
                reply(JSONObject().put("VerifyEmailAddressResult", status(email != null, "A code was sent to $email",
                    "No email waits for its code").put("Email", email).put("OTPTimer", 2)))
            }
            "VerifyEmailOtp" -> {
                val email = body.optString("Email")
                val ok = email.isNotEmpty() && (email == profile.pendingEmail || email == profile.email) &&
                    codeMatches(email, body.optString("VerificationCode"))
                if (ok) {
                    profile.email = email
                    profile.emailVerified = true
                    profile.pendingEmail = null
                }
                reply(JSONObject().put("EmailVerifyOTPResult", status(ok, "Your email is verified", "The verification code is wrong")
                    .put("OTPStatus", if (ok) 1 else 0)))
            }
            "UpdateMobileNumber" -> {
                val mobile = body.optString("NewMobileNumber")
                val resend = body.optBoolean("IsResendOTP")
                val error = when {
                    mobile.isBlank() -> "Enter the mobile number"
                    resend && mobile != profile.pendingMobile -> "No mobile number waits for its code"
                    !resend && body.optString("Password") != account.password -> "The password is wrong"
                    !resend && mobile == account.mobileNumber -> "This is already your mobile number"
                    else -> null
                }
                if (error == null) {
                    profile.pendingMobile = mobile
                    sendCode(mobile)
                }
                reply(JSONObject().put("ECRForgotPasswordResult", status(error == null, "A code was sent to $mobile", error.orEmpty())
                    .put("MobileNumber", mobile).put("OTPTimer", 2)))
            }
            "VerifyMobileOtp" -> {
                val mobile = body.optString("NewMobileNumber")
                val ok = mobile.isNotEmpty() && mobile == profile.pendingMobile && codeMatches(mobile, body.optString("VerificationCode"))
                if (ok) {
                    account.mobileNumber = mobile
                    profile.pendingMobile = null
                }
                reply(JSONObject().put("EmailVerifyOTPResult", status(ok, "Your mobile number is changed", "The verification code is wrong")
                    .put("OTPStatus", if (ok) 1 else 0)))
            }
            "ChangePassword" -> {
                val newPassword = body.optString("NewPassword")
                val error = when {
                    body.optString("OldPassword") != account.password -> "The current password is wrong"
                    newPassword.isEmpty() || newPassword != body.optString("ConfirmPassword") -> "The new password and its confirmation differ"
                    else -> null
                }
                if (error == null) account.password = newPassword
                reply(JSONObject().put("ECRChangePasswordResult",
                    result(error == null, "Your password is changed", error.orEmpty())))
            }
            "UpdateMpin" -> {
                val ok = account.mpin != null && body.optString("OldMpin") == account.mpin && body.optString("MPin").length == 4
                if (ok) account.mpin = body.optString("MPin")
                reply(JSONObject().put("UpdateMPinResult", status(ok, "Your MPIN is changed", "The current MPIN is wrong")
                    .put("Entity", JSONArray()).put("NoOfParties", 0)))
            }
            else -> null
        }
    }

    private fun details(account: BackendStandIn.Account, profile: Profile) = JSONObject()
        .put("NationalId", account.nationalId).put("IsActive", true).put("MobileNumber", account.mobileNumber)
        .put("Email", profile.email).put("IsEmailVerified", profile.emailVerified)
        .put("BuildingNo", profile.buildingNo).put("Street", profile.street).put("SecondaryNo", profile.secondaryNo)
        .put("District", profile.district).put("PostalCode", profile.postalCode).put("CityID", profile.cityId)
        .put("ShortAddress", profile.shortAddress).put("ErrorStatus", 0).put("ErrorMessage", "").put("IsError", 0)
        .put("Message", "").put("IsSpecialNeeds", profile.specialNeeds)
        .put("DisabilityType", JSONArray(profile.disabilityIds.map { id ->
            JSONObject().put("DisabilityID", id).put("DisabilityName",
                backend.disabilityTypes.firstOrNull { it.getInt("DisabilityID") == id }?.getString("DisabilityName").orEmpty())
        }))
        .put("SpecialNeedAttachmentDetails", JSONArray(profile.attachments))

    private fun sendCode(to: String) {
        backend.sentOtps[to] = String.format(java.util.Locale.ROOT, "%04d", random.nextInt(10000))
    }

    private fun codeMatches(to: String, code: String) = code.isNotEmpty() && backend.sentOtps.remove(to, code)

    private fun status(ok: Boolean, message: String, error: String) = JSONObject().put("IsError", if (ok) 0 else 1)
        .put("Status", if (ok) 1 else 0).put("Message", if (ok) message else error).put("ErrorDescription", if (ok) "" else error)

    private fun result(ok: Boolean, message: String, error: String) = JSONObject().put("IsError", if (ok) 0 else 1)
        .put("Message", if (ok) message else "").put("ErrorMessage", if (ok) "" else error)

    private fun city(id: Int, english: String, arabic: String) = JSONObject().put("CityID", id).put("CityEnglishName", english)
        .put("CityArabicName", arabic).put("CityShortName", english.take(3).uppercase()).put("CountryID", 1)
        .put("DepartmentCode", "").put("DivisionCode", "").put("Status", 1).put("CRInsuranceCityBranchID", 0)
        .put("InsuranceID", 0).put("InsCityID", id).put("EmailID", "")

    private fun reply(json: Any) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(json.toString()).build()

    /** The fields the app encrypts (passwords here) are read with the key both sides share. */
    private fun decrypt(text: String): String = try {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(AppUtils.FIELD_KEY.toByteArray(), "AES"), IvParameterSpec(AppUtils.FIELD_IV.toByteArray()))
        String(cipher.doFinal(Base64.getDecoder().decode(text)))
    } catch (e: Exception) {
        ""
    }

    /** The file names of the multipart request's parts called [name]. */
    private fun fileNames(request: RecordedRequest, name: String): List<String> {
        val boundary = request.headers["Content-Type"]?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() } ?: return emptyList()
        val names = mutableListOf<String>()
        MultipartReader(Buffer().write(request.body ?: return emptyList()), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: return names
                val disposition = part.headers["Content-Disposition"].orEmpty()
                if (disposition.contains("name=\"$name\"")) names += disposition.substringAfter("filename=\"", "").substringBefore('"')
            }
        }
    }

    private companion object {
        val METHODS = setOf("MyProfileDetails", "GetCities", "ChangeNationalAddress", "ECRChangeDisabilityType", "UpdateEmail",
            "SendEmailOtp", "VerifyEmailOtp", "UpdateMobileNumber", "VerifyMobileOtp", "ChangePassword", "UpdateMpin")
    }
}
