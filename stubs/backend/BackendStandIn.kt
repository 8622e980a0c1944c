package backend

import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import okhttp3.MultipartReader
import okio.Buffer
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import utils.AppUtils

/**
 * Stand-in for the app's backend REST API, which is not available here: okhttp's MockWebServer on
 * this machine, with a dispatcher that answers each API method from the state it keeps in memory.
 * [start] points the app at it through the `publicapp.api` setting of network.ApiClient.
 */
class BackendStandIn : Dispatcher() {
    private val server = MockWebServer()

    /** The newest Android version the backend offers, and whether users must install it. */
    var latestVersion = 1
    var updateRequired = true
    var storeUrl = "https://play.google.com/store/apps/details?id=com.dradario.publicapp"

    /** The home screen's banners and the e-services' descriptions, as the backend holds them. */
    val banners = mutableListOf(JSONObject().put("Id", 1).put("Name", "Report an accident").put("ActionIndex", 0)
        .put("IsActive", 1).put("Sequence", 1).put("LinkforAndroid", "").put("BrowserLink", ""),
        JSONObject().put("Id", 2).put("Name", "Report a fraud").put("ActionIndex", 7)
            .put("IsActive", 1).put("Sequence", 2).put("LinkforAndroid", "").put("BrowserLink", ""))
    val descriptions = JSONObject().put("AccidentReport", "Report a traffic accident")
        .put("MyVehicles", "Vehicles registered to you").put("MyAccidents", "Accidents you were part of")
        .put("Claims", "Claim compensation").put("Objections", "Object to a liability decision")

    /**
     * A registered user: password, mobile number, MPIN once set, the session token of the last sign-in,
     * and whether the user accepted the privacy notice (a sign-in sending IsPrivacyAllowed accepts it).
     */
    class Account(val nationalId: String, var password: String, var mobileNumber: String, val registrationId: Int) {
        var mpin: String? = null
        var token: String? = null
        var privacyAccepted = false
        /** The names the identity provider holds for the national ID (sent with a sign-in when known). */
        var englishName = ""
        var arabicName = ""
        var gender = "Male"
    }

    val accounts = ConcurrentHashMap<String, Account>()

    /** The accounts' profiles and the profile calls. */
    val profileApi = ProfileApi(this)
    /** The e-services' state: the users' tickets (and vehicles, from [ecrDashboard]) and the web pages' addresses. */
    val eServices = EServicesApi { ecrDashboard.vehiclesOf(it) }
    /** My vehicles: the registration types, the insured-vehicle records and each account's vehicles. */
    val vehicles = VehiclesApi()
    /** The insurance discounts' NCD rules and FAQ, and the dashboard vehicles' discounts and NCD checks. */
    val discounts = DiscountsApi { ecrDashboard.policies }
    /** Print: the users' cases, the forms, the print reasons and the forms downloaded. */
    val print = PrintApi()
    /** Saaed: the roadside services offered, the requests, their quotations and payments. */
    val saaed = SaaedApi()
    /** The ECR dashboard's state: the insurance surplus. */
    val ecrDashboard = EcrDashboardApi()
    /** Makshuf: the vehicles whose history is held, each account's remaining inquiries and its inquiries. */
    val makshuf = MakshufApi()
    /** Claims: the claims each user holds, submitted or unfinished. */
    val claims = ClaimsApi()
    /** The remote survey: its master data and the surveys submitted. */
    val remoteSurvey = RemoteSurveyApi()
    /** Claims filed: the add-claim steps' calls (banks and IBANs, estimates, claims submitted, their codes). */
    val addClaim = AddClaimApi(claims)
    /** Claims waiting for more information (RMI): the documents asked for and uploaded. */
    val rmiClaims = RmiClaimApi(addClaim::decrypt)

    /** Claims filed: a claim's form's liability percentages and the insurers taking claims in a city. */
    val claimFiling = ClaimFilingApi()
    /** Claims followed up: a claim's status, the edit and documents an RMI asks for, a rejection letter. */
    val claimFollowUp = ClaimFollowUpApi(claims, rmiClaims, addClaim::decrypt)
    /**
     * ECR claims (on another party, paid to an IBAN) and the corporate check, from [claims] and [addClaim]; a request
     * not yet submitted is resumed through [claimFollowUp].
     */
    val ecrClaim = EcrClaimApi(claims, addClaim, claimFollowUp.unfinishedEcr)
    /** Claims filed: the documents the claim form's documents step asks for. */
    val claimSteps = ClaimStepsApi()

    /** The terms a new user accepts before the OTP is sent (Id, Code, Name, IsMandatory, IsActive); the mandatory ones must be accepted. */
    val terms = mutableListOf(
        term(1, "TermAndCondition1", "The terms and conditions of the service", true),
        term(2, "TermAndCondition2", "The privacy notice", true),
        term(3, "TermAndCondition3", "News and offers by SMS", false)
    )

    /** The disability types a new user can pick at signup. */
    val disabilityTypes = mutableListOf(disabilityType(1, "Visual impairment"), disabilityType(2, "Hearing impairment"))

    /** How many minutes an OTP lasts (the screens count it down in minutes). */
    var otpMinutes = 2

    /** The names of the disability cards sent with each registration, by registration id. */
    val signupDocuments = ConcurrentHashMap<Int, List<String>>()

    /** Registrations waiting for their OTP, by registration id. */
    private val pending = ConcurrentHashMap<Int, Account>()

    /** The last OTP sent to each mobile number (what the user receives by SMS); each request issues a new one. */
    val sentOtps = ConcurrentHashMap<String, String>()

    private fun sendOtp(mobileNumber: String) = String.format(java.util.Locale.ROOT, "%04d", random.nextInt(10000)).also { sentOtps[mobileNumber] = it }

    private fun otpMatches(mobileNumber: String, code: String) = code.isNotEmpty() && sentOtps.remove(mobileNumber, code)

    private val random = SecureRandom()

    /** Mobile numbers being checked by code before an accident report, by verification id. */
    private val verifications = ConcurrentHashMap<Int, String>()

    /** The mobile user id given to each national ID whose mobile number passed its check. */
    val mobileUsers = ConcurrentHashMap<String, Int>()

    fun register(nationalId: String, password: String, mobileNumber: String): Account =
        Account(nationalId, password, mobileNumber, accounts.size + 1).also { accounts[nationalId] = it }

    /** Opens a session for the account, as a successful sign-in does; returns its token. */
    fun openSession(account: Account): String = UUID.randomUUID().toString().also { account.token = it }

    /** The branches, and what the configuration says about the drawer's pages and the plus screen. */
    val pages = PagesApi()
    /** The accident reports, their parties and photos. */
    val reportAccident = ReportAccidentApi()

    /** My accidents: the cases' live updates, published through the PubNub stand-in. */
    val myAccidents = MyAccidentsApi(reportAccident, PubnubStandIn()) { id ->
        accounts.values.any { "${it.registrationId}" == id } || mobileUsers.values.any { "$it" == id }
    }

    // A report the app files is registered at once: its user is told its case number at stage 2, and for a checked
    // mobile user it is that national ID's accident too (the menu's my accidents lists it).
    init {
        reportAccident.onFiled = { report, mobileUserId ->
            if (mobileUserId.isNotEmpty()) myAccidents.moveCase(mobileUserId, report.caseNumber, 2)
            mobileUsers.entries.firstOrNull { "${it.value}" == mobileUserId }?.let { user ->
                ecrDashboard.accidents += EcrDashboardApi.Accident(user.key, report.caseNumber, report.parties[0].plateNumber, 0,
                    report.latitude, report.longitude)
            }
        }
    }

    /** The accounts' CRM tickets and the inquiries about them. */
    val tickets = TicketsApi()
    /** RMS: the accidents parties report together, their pairing codes, photos and liability. */
    val rms = RmsApi()
    /** How a one-party accident goes on (its cause and place), an RMS accident's parties, a skip to the usual report. */
    val rmsParties = RmsPartyApi(rms)
    /** The cases users may object to, the objections' form lists, time slots and the objections registered. */
    val objections = ObjectionsApi(tickets)
    /** Complaints and suggestions: the form's request and service types; a complaint filed becomes a ticket. */
    val complaints = ComplaintsApi(tickets)
    /** Add/update requests and the users' cases; anti-fraud reports. Each filed becomes a ticket. */
    val addUpdate = AddUpdateApi(tickets, objections, profileApi.cities)
    val antiFraud = AntiFraudApi(tickets)

    /** Every call received, as its API method and JSON body. */
    val received = CopyOnWriteArrayList<Pair<String, JSONObject>>()

    fun start(): String {
        server.dispatcher = this
        server.start(0)
        val url = server.url("/api/v2/auth/").toString()
        System.setProperty("publicapp.api", url)
        myAccidents.pubnub.start()
        return url
    }

    fun shutdown() {
        System.clearProperty("publicapp.api")
        myAccidents.pubnub.shutdown()
        server.close()
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val method = request.url.pathSegments.last()
        val text = request.body?.utf8().orEmpty()
        val body = if (text.startsWith("{")) JSONObject(text)
            else if (request.headers["Content-Type"].orEmpty().startsWith("multipart/")) multipartField(request, "Data") else JSONObject()
        received += method to body
        val account = request.headers["Authorization"]?.let { header -> accounts.values.firstOrNull { it.token != null && it.token == decrypt(header) } }
        return when (method) {
            "ECRLogin" -> reply(JSONObject().put("ECRLoginResult", signIn(decrypt(body.optString("NationalID")), body.optString("Password"),
                body.optString("IsPrivacyAllowed") == "true")))
            "PrivacyNotice" -> reply(JSONObject().put("IsError", 0).put("ErrorDescription", "").put("Message", "")
                .put("userPrivacyContentResult", JSONObject().put("NationalID", body.optString("NationalID"))
                    .put("Status", accounts[decrypt(body.optString("NationalID"))]?.privacyAccepted == true)))
            "ECRRegistration" -> reply(JSONObject().put("ECRRegistrationResult", registration(body, request)))
            "SendVerificationCode" -> {
                val mobile = body.optString("MobileNumber")
                sendOtp(mobile)
                reply(JSONObject().put("SendVerificationCodeResult", result("").put("Data", "")))
            }
            "ValidateRegistrationOTP" -> {
                val registration = pending[decrypt(body.optString("RegistrationId")).toIntOrNull() ?: -1]
                val accepted = body.optString("TermAndConditions").split(",").mapNotNull { it.trim().toIntOrNull() }
                val valid = registration != null && terms.none { it.getBoolean("IsMandatory") && it.getInt("Id") !in accepted } &&
                    otpMatches(registration.mobileNumber, body.optString("VerificationCode"))
                if (valid) accounts[registration!!.nationalId] = pending.remove(registration.registrationId)!!
                reply(JSONObject().put("ValidateRegistrationOTPResult", status(valid, "The verification code is wrong")
                    .put("Message", if (valid) "Your registration is complete" else "The verification code is wrong")))
            }
            "ECRForgotPassword" -> {
                val forgotten = accounts[decrypt(body.optString("NationalId"))]
                forgotten?.let { sendOtp(it.mobileNumber) }
                reply(JSONObject().put("ECRForgotPasswordResult", status(forgotten != null, "No account has this national ID")
                    .put("Data", "").put("MobileNumber", forgotten?.mobileNumber).put("ECRRegistrationId", forgotten?.registrationId)
                    .put("ChannelType", body.optInt("ChannelType", 1)).put("OTPTimer", if (forgotten != null) 2 else 0)))
            }
            "NewVerificationCode" -> {
                val mobile = body.optString("MobileNo")
                val id = (verifications.keys.maxOrNull() ?: 0) + 1
                if (mobile.isNotEmpty()) verifications[id] = mobile.also { sendOtp(it) }
                reply(JSONObject().put("NewVerificationCodeResult", JSONArray().put(status(mobile.isNotEmpty(), "")
                    .put("Data", if (mobile.isNotEmpty()) JSONObject().put("ID", id.toString()).toString() else "Enter the mobile number"))))
            }
            "VerifyMobileNo" -> {
                val mobile = body.optString("MobileNo")
                val valid = mobile in verifications.values && otpMatches(mobile, body.optString("VerificationCode"))
                val data = if (valid) JSONObject().put("MobileUserId", mobileUsers.getOrPut(body.optString("NationalId")) { mobileUsers.size + 1 }).toString()
                    else "The verification code is wrong"
                reply(JSONObject().put("VerifyMobileNoResult", JSONArray().put(status(valid, "").put("Data", data))))
            }
            "MobileVerificationDelete" -> {
                val mobile = verifications.remove(body.optInt("Id"))
                mobile?.let { sentOtps.remove(it) }
                reply(JSONObject().put("MobileVerificationDeleteResult", status(mobile != null, "No such verification").put("Entity", mobile != null)))
            }
            "EmailVerifyOTP" -> {
                val mobile = body.optString("MobileNumber")
                val code = body.optString("VerificationCode")
                // The code stays valid for the new password that follows it.
                val valid = code.isNotEmpty() && sentOtps[mobile] == code
                reply(JSONObject().put("EmailVerifyOTPResult", status(valid, "The verification code is wrong").put("OTPStatus", if (valid) 1 else 0)))
            }
            "MyProfileConfirmPassword" -> {
                val reset = accounts[decrypt(body.optString("NationalId"))]
                val valid = reset != null && body.optString("NewPassword") == body.optString("ConfirmPassword") &&
                    otpMatches(reset.mobileNumber, body.optString("VerificationCode"))
                if (valid) reset!!.password = body.optString("NewPassword")
                reply(JSONObject().put("myProfileConfirmPassword", status(valid, "The password could not be changed")
                    .put("ErrorMessage", if (valid) "" else "The password could not be changed")))
            }
            "AddMpin" -> if (account == null) unauthorized() else {
                account.mpin = body.optString("Mpin")
                reply(JSONObject().put("AddMpinResult", mpinResult(0).put("ErrorDescription", "")))
            }
            "ValidateMpin" -> if (account == null) unauthorized()
            else reply(JSONObject().put("ValidateMPinResult", mpinResult(if (account.mpin == body.optString("Mpin")) 0 else 1)))
            // After the third wrong MPIN the account's MPIN is cleared: the next sign-in asks for a new one.
            "ResetMpin" -> if (account == null) unauthorized() else {
                account.mpin = null
                reply(JSONObject().put("ResetMPinResult", mpinResult(0).put("ErrorDescription", "")))
            }
            // IAM is a sign-in service that cannot be had here: every verification is refused.
            "VerifyIam" -> reply(JSONObject().put("IAMVerificationResult", JSONObject().put("IsError", "1").put("Entity", false)
                .put("Message", "IAM verification is not available").put("ErrorDescription", "IAM verification is not available")))
            // A fingerprint the device accepted stands for the MPIN of the session's account.
            "ValidFingerPrint" -> if (account == null) unauthorized() else reply(JSONObject().put("Status", account.mpin != null))
            "GetConfigurationSettings" -> reply(
                JSONObject().put("GetConfigurationSettingsResult", configuration(body.optInt("VersionCode")).toString())
            )
            "GetBannerMasterData" -> reply(JSONObject().put("GetBannerMasterDataResult", result(JSONArray(banners))))
            "GetApplicationDescriptions" -> reply(JSONObject().put("GetApplicationDescriptionResult", result(descriptions)))
            "DisabilityTypes" -> reply(JSONObject().put("GetDisabilityTypeResult", result(JSONArray(disabilityTypes))))
            // The RMS vehicle code (VerifyEcr of OTP type 7) is RmsApi's, whoever is signed in.
            else -> pages.dispatch(method) ?: (if (method == "VerifyEcr") rms.dispatch(method, body, request) else null)
                ?: profileApi.dispatch(method, body, account, request)
                ?: eServices.dispatch(method, body, account?.nationalId)
                ?: reportAccident.dispatch(method, request)
                ?: vehicles.dispatch(method, body, account)
                ?: tickets.dispatch(method, body, account, request)
                ?: discounts.dispatch(method, account != null, body, account?.nationalId)
                ?: print.dispatch(method, body, account?.nationalId)
                ?: saaed.dispatch(method, body, account?.nationalId, request)
                ?: ecrDashboard.dispatch(method, body, account?.nationalId)
                ?: remoteSurvey.dispatch(method, body, account?.nationalId, request)
                ?: makshuf.dispatch(method, body, account)
                ?: makshuf.payments.dispatch(method, body, request)
                ?: myAccidents.dispatch(method, body)
                ?: claims.dispatch(method, body, account)
                ?: addClaim.dispatch(method, body, account?.nationalId, request)
                ?: rmiClaims.dispatch(method, body, account?.nationalId, request)
                ?: ecrClaim.dispatch(method, body, account)
                ?: claimFiling.dispatch(method, body, account)
                ?: claimFollowUp.dispatch(method, body, account?.nationalId)
                ?: claimSteps.dispatch(method, body, account?.nationalId)
                ?: rms.dispatch(method, body, request)
                ?: rmsParties.dispatch(method, body)
                ?: objections.dispatch(method, body, account)
                ?: complaints.dispatch(method, body, account)
                ?: addUpdate.dispatch(method, body, account) ?: antiFraud.dispatch(method, body, account)
                ?: MockResponse.Builder().code(404).body("No API method $method").build()
        }
    }

    /** A new registration (its email kept as its profile's) waits for the OTP sent to its mobile number; a registered national ID is refused. */
    private fun registration(data: JSONObject, request: RecordedRequest): JSONObject {
        val nationalId = data.optString("NationalID")
        if (nationalId.isEmpty() || accounts.containsKey(nationalId)) {
            return status(false, "This national ID is already registered")
        }
        val account = Account(nationalId, data.optString("Password"), data.optString("MobileNumber"), 100 + pending.size + accounts.size)
        pending[account.registrationId] = account
        profileApi.profile(account).email = data.optString("Email")
        signupDocuments[account.registrationId] = multipartFileNames(request, "files")
        sendOtp(account.mobileNumber)
        return status(true, "").put("ECRRegistrationId", account.registrationId).put("OTPTimer", otpMinutes).put("Termandcondition", JSONArray(terms))
    }

    private fun status(ok: Boolean, error: String) = JSONObject().put("IsError", if (ok) 0 else 1).put("Status", if (ok) 1 else 0)
        .put("Message", if (ok) "" else error).put("ErrorDescription", if (ok) "" else error)

    private fun term(id: Int, code: String, name: String, mandatory: Boolean) =
        JSONObject().put("Id", id).put("Code", code).put("Name", name).put("IsMandatory", mandatory).put("IsActive", true)

    private fun disabilityType(id: Int, name: String) = JSONObject().put("DisabilityID", id).put("DisabilityName", name)

    /** The file names of the multipart request's parts called [name]. */
    private fun multipartFileNames(request: RecordedRequest, name: String): List<String> {
        val boundary = request.headers["Content-Type"]?.substringAfter("boundary=", "") ?: return emptyList()
        val names = mutableListOf<String>()
        MultipartReader(Buffer().write(request.body ?: return emptyList()), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: return names
                val disposition = part.headers["Content-Disposition"].orEmpty()
                if (disposition.contains("name=\"$name\"")) names += disposition.substringAfter("filename=\"", "").substringBefore('"')
            }
        }
    }

    private fun multipartField(request: RecordedRequest, name: String): JSONObject {
        val boundary = request.headers["Content-Type"]?.substringAfter("boundary=", "") ?: return JSONObject()
        MultipartReader(Buffer().write(request.body ?: return JSONObject()), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: return JSONObject()
                if (part.headers["Content-Disposition"]?.contains("name=\"$name\"") == true) return JSONObject(part.body.readUtf8())
            }
        }
    }

    private fun signIn(nationalId: String, password: String, privacyAllowed: Boolean): JSONObject {
        val waiting = pending.values.firstOrNull { it.nationalId == nationalId && it.password == password }
        if (waiting != null) {
            // Registered, its code not confirmed yet: the terms to accept (IsError 5), then the OTP.
            return JSONObject().put("IsError", 5).put("ErrorDescription", "Accept the terms to complete your registration")
                .put("Message", "").put("LoginResult", JSONObject().put("ECRRegistrationId", waiting.registrationId)
                    .put("MobileNumber", waiting.mobileNumber).put("LoginStatus", 1).put("Termandcondition", JSONArray(terms)))
        }
        val account = accounts[nationalId]
        if (account == null || account.password != password) {
            return JSONObject().put("IsError", 1).put("ErrorDescription", "The national ID or the password is wrong")
                .put("Message", "The national ID or the password is wrong")
        }
        if (privacyAllowed) account.privacyAccepted = true
        return JSONObject().put("IsError", 0).put("ErrorDescription", "").put("Message", "").put("Token", openSession(account))
            .put("LoginResult", JSONObject().put("MobileUserId", account.registrationId).put("ECRRegistrationId", account.registrationId)
                .put("MobileNumber", account.mobileNumber).put("LoginStatus", 1).put("IsMpinGenerated", account.mpin != null)
                .put("Email", profileApi.profile(account).email.ifEmpty { null })
                .put("IamDataModel", if (account.englishName.isEmpty()) null else JSONObject().put("EnglishName", account.englishName)
                    .put("ArabicName", account.arabicName).put("Gender", account.gender)))
    }

    private fun mpinResult(isError: Int) = JSONObject().put("IsError", isError).put("Entity", JSONArray()).put("NoOfParties", 0)

    private fun unauthorized() = MockResponse.Builder().code(401).body("Unauthorized").build()

    /** Fields the app encrypts for the API (national IDs, tokens) are read with the key both sides share. */
    private fun decrypt(text: String): String = try {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(AppUtils.FIELD_KEY.toByteArray(), "AES"), IvParameterSpec(AppUtils.FIELD_IV.toByteArray()))
        String(cipher.doFinal(Base64.getDecoder().decode(text)))
    } catch (e: Exception) {
        ""
    }

    private fun reply(json: JSONObject) = MockResponse.Builder().code(200)
        .addHeader("Content-Type", "application/json").body(json.toString()).build()

    private fun result(entity: Any) =
        JSONObject().put("IsError", 0).put("Message", "").put("ErrorDescription", "").put("Entity", entity)

    /**
     * The configuration array the app reads: settings, the Android versions, the live-update key.
     * CustomForceUpdate asks for an update (2 when it is required, 1 when it is offered) only when
     * the backend holds a newer version than the one the app sent.
     */
    private fun configuration(installedVersion: Int): JSONArray {
        val update = if (latestVersion <= installedVersion) 0 else if (updateRequired) 2 else 1
        val settings = JSONObject().put("CustomForceUpdate", update).put("IsRMSEnabled", true)
            .put("IsSaaedToBeShown", true).put("IsMakshufToBeShown", true).put("MaxPhotoUpload", "10")
            .put("ImageQuality", "90").put("IdealImageDimension", "800")
            .put("Campaign", JSONObject().put("IsCampaignEnabled", false))
            .put("AntiFraudConfig", JSONObject()).put("Objection", JSONObject())
            .put("NajmSocialMediaURLs", JSONObject()).put("DashboardURL", JSONObject())
        pages.addTo(settings)
        eServices.configure(settings)
        remoteSurvey.configure(settings)
        objections.configure(settings)
        addUpdate.configure(settings)
        val versions = JSONArray().put(
            JSONObject().put("IsIOS", false).put("VersionId", "$latestVersion").put("URL", storeUrl)
                .put("ForceAutoUpdate", updateRequired)
        )
        return JSONArray()
            .put(JSONObject().put("IsError", 0).put("Data", settings.toString()))
            .put(JSONObject().put("IsError", 0).put("Data", versions.toString()))
            .put(JSONObject().put("IsError", 0).put("Data", JSONObject().put("SubscribeKey", "local").toString()))
    }
}
