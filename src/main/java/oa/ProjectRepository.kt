/*
 * Turns each screen's call into one POST to the backend and a LiveData the screen observes. Every
 * call goes through send, which posts a JSON body to service.post under the given path and reports
 * the HTTP code and reply text, with code 0 when no reply came. Wrappers map that pair into one
 * state family: Resource, ECRApiStage, NetworkResult or ApiResponse. Each starts at Loading, posts
 * one later state, and parses the reply with Gson into the type named at the call, keeping the raw
 * text when that type is String.
 */
package oa

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import api.ApiResponse
import api.ECRApiStage
import com.dradario.publicapp.model.AddMPINModel
import com.dradario.publicapp.model.GetObjectionsSubmittedResult
import com.dradario.publicapp.model.GetTicketDetailTimeLinesResponse
import com.dradario.publicapp.ui.ecr.model.GetAllTicketResponse
import com.dradario.publicapp.model.GetApplicationDescriptions
import com.dradario.publicapp.model.GetBannerMasterDataResponse
import com.dradario.publicapp.model.ResetMPINModel
import com.dradario.publicapp.model.UpdateMPINModel
import com.dradario.publicapp.model.ValidFingerPrint
import com.dradario.publicapp.model.ValidateMPINModel
import com.dradario.publicapp.model.IAMVerificationResult
import com.dradario.publicapp.model.MobileVerificationDelete
import com.dradario.publicapp.model.NewVerificationCodeResult
import com.dradario.publicapp.model.VerifyMobileNumberResult
import com.dradario.publicapp.ui.ecr.model.ChangePasswordResponse
import com.dradario.publicapp.ui.ecr.model.CityEntity
import com.dradario.publicapp.ui.ecr.model.ECRLoginResponse
import com.dradario.publicapp.ui.ecr.model.ECRSignUpValidate
import com.dradario.publicapp.ui.ecr.model.ECRSignupResponse
import com.dradario.publicapp.ui.ecr.model.ECRVerificationResponse
import com.dradario.publicapp.ui.ecr.model.ForgotConfirmPasswordResponse
import com.dradario.publicapp.ui.ecr.model.ForgotPasswordResponse
import com.dradario.publicapp.ui.ecr.model.ForgotPasswordVerificationResponse
import com.dradario.publicapp.ui.ecr.model.LoginGetPrivacyNoticeResponse
import com.dradario.publicapp.ui.profile.model.ECRChangeDisabilityTypeResult
import com.dradario.publicapp.ui.profile.model.GetDisabilityTypeResult
import com.dradario.publicapp.ui.profile.model.MyProfileDetailsResponse
import com.dradario.publicapp.ui.rms.model.CurrentActionModel
import com.dradario.publicapp.ui.rms.model.SubmitRMSAccidentStatementResponse
import com.dradario.publicapp.ui.rms.model.TrackSurveyorResponse
import com.dradario.publicapp.ui.rms.model.UpdateUserActionsByPartiesResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ecr.SaaedValidateCountry
import ecrdata.CaseDetailsResponse
import ecrdata.DashboardDataResponse
import ecrdata.NrnCaseSelectionResponse
import ecrdata.VehicleDetailsResponse
import masterdata.MasterDataResponse
import models.CancelRequestResponse
import network.NetworkResult
import network.Resource
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.awaitResponse

/**
 * The screens' way to the backend. Each call posts a JSON body to the API method of the same name
 * and hands back LiveData that starts at Loading and then holds the reply, parsed into the type
 * the screen reads (a String stays the raw reply).
 */
class ProjectRepository(private val service: PublicappService) {

    /**
     * Shared because every JSON body here is sent with this media type, and raw replies are
     * wrapped back into a ResponseBody with it.
     */
    companion object {
        fun jsonMediaType(): MediaType = "application/json; charset=utf-8".toMediaType()
    }

    /**
     * This is public, not private, because the public inline functions below (parse and the state
     * wrappers) are inlined into callers and may only touch public members.
     */
    val gson = Gson()

    /** Sends [body] to [path]; [reply] gets the HTTP code and body, or code 0 and the error. */
    fun send(path: String, body: String, reply: (Int, String?) -> Unit) {
        // enqueue runs the call asynchronously. Retrofit then calls exactly one of the two
        // callbacks, so reply is invoked once per send.
        service.post(path, body.toRequestBody(jsonMediaType())).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // On a 2xx reply the success body is used, otherwise the error body, so a 404
                // still passes the server's text on. string() reads and closes the body. The text
                // is null only when neither body exists.
                reply(response.code(), (response.body() ?: response.errorBody())?.string())
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Code 0 marks a reply that never arrived, because no real HTTP status is 0. The
                // wrappers test it first. The text passed on is the exception's message, which may
                // be null.
                reply(0, t.message)
            }
        })
    }

    /**
     * When T is String (or String?), the reply text is handed back untouched. Otherwise Gson reads
     * it, and the TypeToken keeps generic arguments, so List<CityEntity> gets CityEntity elements
     * rather than maps. Malformed JSON throws JsonSyntaxException, a RuntimeException, which every
     * caller below turns into an error state.
     */
    inline fun <reified T> parse(reply: String?): T =
        if (T::class == String::class) reply as T else gson.fromJson(reply, object : TypeToken<T>() {}.type)

    /**
     * The default path: the parsed reply goes into a plain Resource.Success. It runs through
     * resourceAs, and so through makshufResource, with the read type and state type both T.
     */
    inline fun <reified T> resource(path: String, body: String): MutableLiveData<Resource<T>> =
        resourceAs(path, body) { Resource.Success(it) }

    /** Like [resource], with the screen's own success state [success] for a read reply. */
    inline fun <reified T> resourceAs(path: String, body: String, crossinline success: (T) -> Resource<T>): MutableLiveData<Resource<T>> =
        makshufResource<T, T>(path, body, success)

    /**
     * For calls whose screens match plain ECRApiStage.Success. The overload below holds the status
     * logic.
     */
    inline fun <reified T> stage(path: String, body: String): MutableLiveData<ECRApiStage<T>> =
        stage(path, body) { ECRApiStage.Success(it) }

    /** As [stage], with [success] wrapping a parsed reply in the state its screen matches. */
    inline fun <reified T> stage(
        path: String, body: String, crossinline success: (T) -> ECRApiStage<T>
    ): MutableLiveData<ECRApiStage<T>> {
        // The LiveData holds Loading from the start, so an observer that attaches before the reply
        // sees the wait state at once.
        val liveData = MutableLiveData<ECRApiStage<T>>(ECRApiStage.Loading())
        // postValue rather than setValue, so the state can be delivered whatever thread the
        // callback runs on.
        send(path, body) { code, reply ->
            liveData.postValue(
                when {
                    // The order of the checks matters. Code 0 and 401 must be caught before the
                    // range test, or both would fall into ErrorState. For example, 401 gives
                    // Unauthorized, 500 gives ErrorState with the server's text, and 200 gives the
                    // success state.
                    code == 0 -> ECRApiStage.Failure(reply)
                    code == 401 -> ECRApiStage.Unauthorized()
                    code !in 200..299 -> ECRApiStage.ErrorState(reply)
                    else -> try {
                        success(parse<T>(reply))
                    } catch (e: RuntimeException) {
                        // A 2xx reply that Gson cannot read still ends the wait, as ErrorState
                        // carrying the parser's message instead of a server reply.
                        ECRApiStage.ErrorState(e.message)
                    }
                }
            )
        }
        return liveData
    }

    /**
     * Has no 401 case, unlike stage and makshufResource, so a 401 arrives as ErrorState with the
     * server's text.
     */
    inline fun <reified T> networkResult(path: String, body: String): MutableLiveData<NetworkResult<T>> {
        val liveData = MutableLiveData<NetworkResult<T>>(NetworkResult.Loading())
        send(path, body) { code, reply ->
            liveData.postValue(
                when {
                    // Failure is kept for replies that never arrived; ErrorState covers both
                    // non-2xx codes and unreadable replies.
                    code == 0 -> NetworkResult.Failure(reply)
                    code !in 200..299 -> NetworkResult.ErrorState(reply)
                    else -> try {
                        NetworkResult.Success(parse<T>(reply))
                    } catch (e: RuntimeException) {
                        NetworkResult.ErrorState(e.message)
                    }
                }
            )
        }
        return liveData
    }

    /** For the calls that answer in ApiResponse: [success] wraps a parsed reply. */
    inline fun <reified T> apiResponse(
        path: String, body: String, crossinline success: (T) -> ApiResponse<T>
    ): MutableLiveData<ApiResponse<T>> {
        // Same checks and order as stage, but a non-2xx code and an unreadable reply both become
        // ApiResponse.Error.
        val liveData = MutableLiveData<ApiResponse<T>>(ApiResponse.Loading())
        send(path, body) { code, reply ->
            liveData.postValue(
                when {
                    code == 0 -> ApiResponse.Failure(reply)
                    // Unlike makshufResource, Unauthorized here carries no text, so the 401 body
                    // is dropped.
                    code == 401 -> ApiResponse.Unauthorized()
                    code !in 200..299 -> ApiResponse.Error(reply)
                    else -> try {
                        success(parse<T>(reply))
                    } catch (e: RuntimeException) {
                        ApiResponse.Error(e.message)
                    }
                }
            )
        }
        return liveData
    }

    /**
     * String as the type keeps the reply as its raw text. Nothing is parsed, so only a non-2xx
     * code or a failed connection gives an error state.
     */
    fun getConfigurationSettings(data: String) = resource<String>("GetConfigurationSettings", data)

    /**
     * Success arrives as CurrentUserActionSuccess rather than plain Success, so the observer can
     * match this reply by its class.
     */
    fun getCurrentAction(data: String) =
        apiResponse<CurrentActionModel>("GetCurrentAction", data) { ApiResponse.CurrentUserActionSuccess(it) }

    /**
     * The body is built from the three arguments under these exact keys. The reply arrives as
     * CancelRequestSuccess, and its status field tells whether the cancellation went through.
     */
    fun cancelRequest(version: String, serviceRequestNumber: String, paymentFailReasonID: Int) =
        apiResponse<CancelRequestResponse>(
            "CancelRequest",
            JSONObject().put("Version", version).put("ServiceRequestNumber", serviceRequestNumber)
                .put("PaymentFailReasonID", paymentFailReasonID).toString()
        ) { ApiResponse.CancelRequestSuccess(it) }

    /**
     * Same reply type as validateSaaedCountry, but delivered as plain ECRApiStage.Success rather
     * than ValidationResult.
     */
    fun validateCountry(version: String, serviceRequestNumber: String, userId: Int) =
        stage<SaaedValidateCountry>(
            "ValidateCountry",
            JSONObject().put("Version", version).put("ServiceRequestNumber", serviceRequestNumber)
                .put("UserId", userId).toString()
        )

    fun getCaseDetails(data: String) = resource<CaseDetailsResponse>("GetCaseDetails", data)

    fun submitNrnCaseSelection(data: String) = resource<NrnCaseSelectionResponse>("SubmitNrnCaseSelection", data)

    fun getVehicleDetails(data: String) = resource<VehicleDetailsResponse>("GetVehicleDetails", data)

    /**
     * Goes through networkResult, so there is no Unauthorized state. The body carries only
     * Culture.
     */
    fun getBannerMasterData(culture: String) =
        networkResult<GetBannerMasterDataResponse>("GetBannerMasterData", JSONObject().put("Culture", culture).toString())

    /**
     * SourceID goes in as a JSON number and VersionCode as a string, as their Kotlin types give
     * them.
     */
    fun getApplicationDescriptions(culture: String, sourceID: Int, versionCode: String) =
        resource<GetApplicationDescriptions>(
            "GetApplicationDescriptions",
            JSONObject().put("Culture", culture).put("SourceID", sourceID).put("VersionCode", versionCode).toString()
        )

    fun getDashboardData(data: String) = resource<DashboardDataResponse>("GetDashboardData", data)

    fun getMasterData(data: String) = resource<MasterDataResponse>("GetMasterData", data)

    fun submitAccidentStatement(data: String) =
        apiResponse<SubmitRMSAccidentStatementResponse>("SubmitAccidentStatement", data) { ApiResponse.Success(it) }

    fun updateUserActionsByParties(data: String) =
        apiResponse<UpdateUserActionsByPartiesResponse>("UpdateUserActionsByParties", data) { ApiResponse.Success(it) }

    fun getTrackSurveyor(data: String) = resource<TrackSurveyorResponse>("GetTrackSurveyor", data)

    /**
     * Takes no arguments, so the body is an empty JSON object.
     */
    fun validFingerPrint() = resource<ValidFingerPrint>("ValidFingerPrint", "{}")

    fun addMpin(data: String) = resource<AddMPINModel>("AddMpin", data)

    fun resetMpin(data: String) = resource<ResetMPINModel>("ResetMpin", data)

    fun updateMpin(data: String) = resource<UpdateMPINModel>("UpdateMpin", data)

    fun validateMpin(data: String) = resource<ValidateMPINModel>("ValidateMpin", data)

    /**
     * The sign-in and registration checks from here down use stage, so a 401 reaches the screen as
     * ECRApiStage.Unauthorized.
     */
    fun changePassword(data: String) = stage<ChangePasswordResponse>("ChangePassword", data)

    fun ecrLogin(data: String) = stage<ECRLoginResponse>("ECRLogin", data)

    fun ecrVerification(data: String) = stage<ECRVerificationResponse>("SendVerificationCode", data)

    fun ecrSignUpValidate(data: String) = stage<ECRSignUpValidate>("ValidateRegistrationOTP", data)

    fun verifyIam(data: String) = stage<IAMVerificationResult>("VerifyIam", data)

    fun privacyNotice(data: String) = resource<LoginGetPrivacyNoticeResponse>("PrivacyNotice", data)

    fun disabilityTypes(data: String) = resource<GetDisabilityTypeResult>("DisabilityTypes", data)

    /**
     * The TypeToken in parse lets this list type keep CityEntity as its element type.
     */
    fun getCities(data: String) = resource<List<CityEntity>>("GetCities", data)

    /**
     * The only field sent is Culture.
     */
    fun getMyProfileDetails(culture: String) =
        resource<MyProfileDetailsResponse>("MyProfileDetails", JSONObject().put("Culture", culture).toString())

    /** Disability change: the JSON in the form field Data, with the new attachments (none when files is null). */
    fun submitChangeDisabilityType(
        files: List<MultipartBody.Part>?, data: String
    ): MutableLiveData<Resource<ECRChangeDisabilityTypeResult>> {
        // Unlike send, this posts a multipart form through the service's own method, so the status
        // checks are repeated here.
        val liveData = MutableLiveData<Resource<ECRChangeDisabilityTypeResult>>(Resource.Loading())
        // When files is null, only the Data part goes, with the JSON text under the JSON media
        // type.
        service.changeDisabilityType(files, data.toRequestBody(jsonMediaType())).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val reply = (response.body() ?: response.errorBody())?.string()
                liveData.postValue(
                    when {
                        // 401 is tested before isSuccessful, since 401 is also unsuccessful and
                        // would otherwise become ErrorState. The 401 body is kept as the message.
                        response.code() == 401 -> Resource.Unauthorized(reply)
                        !response.isSuccessful -> Resource.ErrorState(reply)
                        else -> try {
                            Resource.Success(parse<ECRChangeDisabilityTypeResult>(reply))
                        } catch (e: RuntimeException) {
                            // An unreadable 2xx reply becomes Error, not ErrorState. This keeps
                            // the Resource split between a server error code and a reply that
                            // could not be read.
                            Resource.Error(e.message)
                        }
                    }
                )
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A failed connection gives Failure with the exception's message, as
                // makshufResource does for code 0.
                liveData.postValue(Resource.Failure(t.message))
            }
        })
        return liveData
    }

    fun forgotPassword(data: String) = resource<ForgotPasswordResponse>("ECRForgotPassword", data)

    fun verifyOtp(data: String) = resource<ForgotPasswordVerificationResponse>("EmailVerifyOTP", data)

    fun forgotConfirmPassword(data: String) = resource<ForgotConfirmPasswordResponse>("MyProfileConfirmPassword", data)

    /** Registration: the user's details as JSON in the form field Data, with their documents. */
    fun signup(documents: List<MultipartBody.Part>, data: String): MutableLiveData<ECRApiStage<ECRSignupResponse>> {
        val liveData = MutableLiveData<ECRApiStage<ECRSignupResponse>>(ECRApiStage.Loading())
        // The documents go in as the multipart parts, and the details as the JSON part.
        service.signup(documents, data.toRequestBody(jsonMediaType())).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val reply = (response.body() ?: response.errorBody())?.string()
                // The signup screen ends its wait on Success or Error, so every failure is an Error.
                liveData.postValue(
                    if (!response.isSuccessful) ECRApiStage.Error(reply)
                    else try {
                        ECRApiStage.Success(parse<ECRSignupResponse>(reply))
                    } catch (e: RuntimeException) {
                        // A 2xx reply that cannot be parsed also ends as Error, so the screen's
                        // wait always ends.
                        ECRApiStage.Error(e.message)
                    }
                )
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                liveData.postValue(ECRApiStage.Error(t.message))
            }
        })
        return liveData
    }

    /**
     * String? keeps the raw text. A missing body stays null instead of being cast to a non-null
     * String.
     */
    fun requestStageOne(data: String) = resource<String?>("RequestStageOne", data)

    fun requestStageTwo(data: String) = resource<String?>("RequestStageTwo", data)

    fun sendReport(data: String) = resource<String>("SendReport", data)

    fun getInsurancePolicyData(data: String) =
        resource<com.dradario.publicapp.model.GetInsurancePolicyDataLDHHDModel>("GetInsurancePolicyData", data)

    fun getPartyType(data: String) = resource<String>("GetPartyType", data)

    fun getVehicleRegistrationTypes() = resource<String>("GetVehicleRegistrationTypes", "{}")

    fun submitNajmRequest(data: String) = resource<String>("SubmitNajmRequest", data)

    fun uploadDocument(data: String) = resource<String>("UploadDocument", data)

    fun uploadAttachment(data: String) = resource<String>("UploadAttachment", data)

    /** The mobile-number check of the report-accident path: a code to the mobile, its check, and its withdrawal. */
    fun requestNewVerificationCode(data: String) = resource<NewVerificationCodeResult>("NewVerificationCode", data)

    fun verifyMobileNumber(data: String) = resource<VerifyMobileNumberResult>("VerifyMobileNo", data)

    fun deleteMobileVerification(data: String) = resource<MobileVerificationDelete>("MobileVerificationDelete", data)

    // branches
    /** The branch list, as the raw reply (GetAllBranchDetailResult), for a coroutine. */
    suspend fun getBranchList(data: String): Response<ResponseBody> =
        service.post("GetAllBranchDetail", data.toRequestBody(jsonMediaType())).awaitResponse()

    // profile
    fun updateMobileNumber(data: String) = resource<ForgotPasswordResponse>("UpdateMobileNumber", data)

    fun verifyMobileOtp(data: String) =
        resource<com.dradario.publicapp.ui.profile.model.ProfileVerifyOtpResponse>("VerifyMobileOtp", data)

    /**
     * EmailUpdated is a SuccessUpdate, which is a Completed, which is a Success. So a screen that
     * checks for Resource.Success also accepts this reply, and one that checks for EmailUpdated
     * can tell it apart.
     */
    fun updateEmail(data: String) =
        resourceAs<com.dradario.publicapp.ui.profile.model.UpdateMobileNumberResponse>("UpdateEmail", data) { Resource.EmailUpdated(it) }

    fun sendEmailOtp(data: String) =
        resource<com.dradario.publicapp.ui.profile.model.VerifyEmailSendOtpResponse>("SendEmailOtp", data)

    fun verifyEmailOtp(data: String) =
        resource<com.dradario.publicapp.ui.profile.model.ProfileVerifyOtpResponse>("VerifyEmailOtp", data)

    fun changeNationalAddress(data: String) =
        resource<com.dradario.publicapp.ui.profile.model.ChangeNationalAddressResponse>("ChangeNationalAddress", data)

    // e-services: the home dashboard, its vehicles and claims, the ticket timeline
    fun getDashboardDetails(data: String) =
        resource<com.dradario.publicapp.model.GetDashboardDetails>("GetDashboardDetails", data)

    fun getTicketTimeline(data: String) =
        resource<com.dradario.publicapp.model.GetTicketDetailTimeLinesResponse>("GetTicketTimeline", data)

    /** A vehicle's details for the dashboard's pager; a read reply comes as Resource.Data, as the pager takes it. */
    fun getDiscountDetails(data: String) =
        resourceAs<com.dradario.publicapp.model.DashboardDiscountDetails>("GetDiscountDetails", data) { Resource.Data(it) }

    /**
     * The reply is the NcdEligibilityResult wrapper. Its Response may be null, and its status
     * codes are read by the caller.
     */
    fun getNcdEligibility(data: String) = resource<ncd.NcdEligibilityResult>("GetNcdEligibility", data)

    fun getClaimTimeline(data: String) = resource<com.dradario.publicapp.model.ClaimTimeLineResult>("GetClaimTimeline", data)

    fun getClaimModuleHistory(data: String) =
        resource<com.dradario.publicapp.model.ClaimModuleHistory>("GetClaimModuleHistory", data)

    /**
     * stage is used here, unlike the resource calls around it, so this screen matches ECRApiStage
     * states.
     */
    fun getRejectedDocuments(data: String) =
        stage<com.dradario.publicapp.model.GetCRRejectedDocumentResult>("GetRejectedDocuments", data)

    fun submitData(data: String) = resource<String>("SubmitData", data)

    // my vehicles
    fun getVehicle(data: String) = resource<com.dradario.publicapp.model.GetVehicleModel>("GetVehicle", data)

    fun saveVehicleDetails(data: String) =
        resource<com.dradario.publicapp.model.SaveVehicleDetailsModel>("SaveVehicleDetails", data)

    fun deleteVehicle(data: String) = resource<com.dradario.publicapp.model.DeleteVehicleModel>("DeleteVehicle", data)

    fun addPlateNumberToPolicyExpiration(data: String) =
        resource<com.dradario.publicapp.ui.ecr.model.AddPlateNumberToPolicyExpirationResult>("AddPlateNumberToPolicyExpiration", data)

    // inquire
    /** The user's tickets, a page at a time (InquireAboutViewModel). */
    fun postRequest(data: String) = resource<GetAllTicketResponse>("GetAllTickets", data)

    /**
     * Both objection calls read the same result type. This one uses GetObjectionsSubmitted.
     */
    fun getObjectionsSubmitted(data: String) = stage<GetObjectionsSubmittedResult>("GetObjectionsSubmitted", data)

    /**
     * Same type and state family as getObjectionsSubmitted, but posted to
     * GetPendingUploadedTickets.
     */
    fun getObjectionsSubmittedAlternate(data: String) = stage<GetObjectionsSubmittedResult>("GetPendingUploadedTickets", data)

    fun getTicketDetailTimeLines(data: String) = resource<GetTicketDetailTimeLinesResponse>("GetTicketDetailTimeLines", data)

    // discounts: the NCD rules and the FAQ
    fun getAllNCDRulesList(data: String) =
        resourceAs<com.dradario.publicapp.ui.ecr.model.GetAllNCDRulesListResult>("GetAllNCDRulesList", data) { Resource.NcdRulesSuccess(it) }

    /**
     * FaqSuccess (like NcdRulesSuccess above) lets a screen observing both calls tell the replies
     * apart by their class.
     */
    fun getFaq(data: String) =
        resourceAs<com.dradario.publicapp.ui.ecr.model.GetFAQResult>("GetFAQ", data) { Resource.FaqSuccess(it) }

    // saaed
    fun validateSaaedCountry(countryName: String, version: String) =
        stage<SaaedValidateCountry>(
            "ValidateSaaedCountry", JSONObject().put("CountryName", countryName).put("Version", version).toString()
        ) { ECRApiStage.ValidationResult(it) }

    /**
     * Reads the same SaaedValidateCountry type into the same ValidationResult state as
     * validateSaaedCountry. An observer of both cannot tell the two apart by state class alone.
     */
    fun getSaaedServiceConfig(version: String) =
        stage<SaaedValidateCountry>("GetSaaedServiceConfig", JSONObject().put("Version", version).toString()) {
            ECRApiStage.ValidationResult(it)
        }

    /**
     * GetSaaedMasterData and its Legacy call share CancelChargesResponse. This one arrives as
     * ServiceTypesResult, the other as AssessmentResult, so one observer can tell which call
     * answered.
     */
    fun getSaaedMasterData(version: String) =
        stage<models.CancelChargesResponse>("GetSaaedMasterData", JSONObject().put("Version", version).toString()) {
            ECRApiStage.ServiceTypesResult(it)
        }

    fun getSaaedMasterDataLegacy(version: String) =
        stage<models.CancelChargesResponse>(
            "GetSaaedMasterDataLegacy", JSONObject().put("Version", version).toString()
        ) { ECRApiStage.AssessmentResult(it) }

    /** The towing screen's request for a service; [data] holds the service, the vehicle and the place. */
    fun createServiceRequest(data: String) =
        stage<model.SaaedServiceRequestResponse>("CreateServiceRequest", data) { ECRApiStage.Data(it) }

    /**
     * The request number travels as a string under RequestNumber, alongside Version.
     */
    fun getQuotation(version: String, requestNumber: String) =
        stage<model.SaaedQuotationResponse>(
            "GetQuotation", JSONObject().put("Version", version).put("RequestNumber", requestNumber).toString()
        ) { ECRApiStage.Data(it) }

    /** [data] is the status change the screen sends; the request's id goes with it. */
    fun updateRequestStatus(version: String, requestId: Int, data: String) =
        stage<model.SaaedStatusResponse>(
            "UpdateRequestStatus", JSONObject(data).put("Version", version).put("ServiceRequestId", requestId).toString()
        ) { ECRApiStage.StatusSuccess(it) }

    // report accident
    fun checkNajmBoundaryStatus(data: String) = resource<String>("NajmBoundaryStatus", data)

    // saaed: the payment service (PaymentAppAPIURL), reached through the same API host
    fun getSaaedAuthToken(data: String) =
        stage<models.SaaedAuthResponse>("GetSaaedAuthToken", data) { ECRApiStage.AuthSuccess(it) }

    /**
     * The success state is PaymentRequestSuccess. Its reply holds the payment page's URL and the
     * URL it returns to.
     */
    fun createSaaedPaymentRequest(data: String) =
        stage<models.SaaedPaymentRequestResponse>("CreateSaaedPaymentRequest", data) { ECRApiStage.PaymentRequestSuccess(it) }

    /**
     * Default Success state. The payment reference is the only field sent.
     */
    fun getSaaedPaymentDetails(identifier: String) =
        stage<models.SaaedPaymentDetailsResponse>(
            "GetSaaedPaymentDetails", JSONObject().put("PaymentReferenceId", identifier).toString()
        )

    /**
     * Same path and StatusSuccess state as updateRequestStatus. data must be JSON object text,
     * because updateRequestStatus parses it with JSONObject(data) on the caller's thread, which
     * throws before any request is made. Version and ServiceRequestId then replace any keys of the
     * same name in it.
     */
    fun updateSaaedPaymentStatus(version: String, requestId: Int, data: String) = updateRequestStatus(version, requestId, data)

    /**
     * UserId is sent as a JSON number, next to Version.
     */
    fun getRequestHistory(version: String, userId: Int) =
        stage<model.SaaedRequestHistoryResponse>(
            "GetRequestHistory", JSONObject().put("Version", version).put("UserId", userId).toString()
        )

    // ECR dashboard: insurance surplus
    /** The surplus statuses offered as filters; [culture] is what the caller hands over (the user id, as the screen calls it). */
    fun getSurplusTypes(culture: String) =
        resource<bd.SurplusTypeItem>("GetSurplusTypes", org.json.JSONObject().put("Culture", culture).toString())

    /**
     * The surplus details read their own item type, with the default Success state.
     */
    fun getSurplusDetails(data: String) = resource<bd.SurplusDetailItem>("GetSurplusDetails", data)

    // ECR dashboard: damage assessment (and the corporate-claim calls its summary makes)
    fun getCaseListForECR(data: String) =
        resource<com.dradario.publicapp.ui.ecr.model.GetCaseListForECRResponse>("GetCaseListForECR", data)

    /**
     * Uses networkResult, so a 401 arrives as ErrorState, not Unauthorized.
     */
    fun getDACaseDetails(data: String) = networkResult<com.dradario.publicapp.model.GetDACaseDetailsModel>("GetDACaseDetails", data)

    /**
     * Reads the same CaseDetailsResponse type as getCaseDetails, from a different path.
     */
    fun getClaimCaseDetails(data: String) = resource<CaseDetailsResponse>("GetClaimCaseDetails", data)

    /**
     * Reads the same VehicleDetailsResponse type as getVehicleDetails, from the claim status path.
     */
    fun getClaimStatus(data: String) = resource<VehicleDetailsResponse>("GetClaimStatus", data)

    fun deleteUnfinishedCorporateClaim(data: String) =
        resource<com.dradario.publicapp.ui.ecr.model.DeleteCorporateUnfinishedClaimResult>("DeleteUnfinishedCorporateClaim", data)

    fun getClaimModuleCaseList(data: String) =
        resource<com.dradario.publicapp.model.GetClaimModuleCaseListResult>("GetClaimModuleCaseList", data)

    // ECR dashboard: the user's accidents and their photos
    fun fetchAccidentList(data: String) =
        resource<com.dradario.publicapp.ui.ecr.dashboard.accidents.model.GetAccidentListResponse>("GetAccidentList", data)

    /**
     * The three photo calls each have their own success class, so a screen observing them together
     * can tell which reply arrived.
     */
    fun fetchAccidentImages(data: String) = resourceAs<contactus.GetAccidentImagesResult>("GetAccidentImages", data) { Resource.AccidentImagesSuccess(it) }

    /**
     * SuccessState also exposes the reply as Result.success in value. getAccidentImage below posts
     * to the same path, but passes on only the reply's inner result.
     */
    fun fetchAccidentImage(data: String) = resourceAs<contactus.GetAccidentImageResult>("GetAccidentImage", data) { Resource.SuccessState(it) }

    /**
     * Same reply type as fetchAccidentImage, but delivered as ImageTypesSuccess.
     */
    fun fetchAccidentImagesByCulture(data: String) = resourceAs<contactus.GetAccidentImageResult>("GetAccidentImagesByCulture", data) { Resource.ImageTypesSuccess(it) }

    // makshuf
    /** A reply read as [R] and handed on as a [Resource] of [T] by [success]; [resource] and [resourceAs] go through it. */
    inline fun <reified R, T> makshufResource(path: String, body: String, crossinline success: (R) -> Resource<T>): MutableLiveData<Resource<T>> {
        // R is the type Gson reads, and T is the state's type, so success can put the reply under
        // a different type. resource and resourceAs call this with R equal to T.
        val liveData = MutableLiveData<Resource<T>>(Resource.Loading())
        send(path, body) { code, reply ->
            liveData.postValue(
                when {
                    code == 0 -> Resource.Failure(reply)
                    // This 401 keeps the server's text as the message, unlike stage and
                    // apiResponse, which drop it.
                    code == 401 -> Resource.Unauthorized(reply)
                    code !in 200..299 -> Resource.ErrorState(reply)
                    else -> try {
                        success(parse<R>(reply))
                    } catch (e: RuntimeException) {
                        // Error for an unreadable reply, ErrorState for a non-2xx code, matching
                        // the split the Resource states are meant to carry.
                        Resource.Error(e.message)
                    }
                }
            )
        }
        return liveData
    }

    /**
     * Read as the Response type, typed as the Result type. VehicleInfoSuccess keeps the reply only
     * in value and passes no data, so its data is null and screens must read value.
     */
    fun getVehicleInfoBySeqNumber(data: String) =
        makshufResource<com.dradario.publicapp.makshuf.model.info.MakshufGetVehicleInfoBySeqNumberInfoResponse,
            com.dradario.publicapp.makshuf.model.info.MakshufGetVehicleInfoBySeqNumberResult>("GetVehicleInfoBySeqNumber", data) { Resource.VehicleInfoSuccess(it) }

    /**
     * ConfigurationsSuccess carries the reply both as value and as data.
     */
    fun getConfigurations(data: String) =
        resourceAs<com.dradario.publicapp.makshuf.model.configuration.MakshufConfigurationsResponse>("GetConfigurations", data) { Resource.ConfigurationsSuccess(it) }

    /**
     * RemainingCountSuccess carries the reply both as value and as data, like the configurations.
     */
    fun getUserRemainingRequestCount(data: String) =
        resourceAs<com.dradario.publicapp.makshuf.model.remainingCount.MakShufGetUserRemainingreqCountResponse>("GetUserRemainingRequestCount", data) { Resource.RemainingCountSuccess(it) }

    /**
     * As with the vehicle info, SeqHistorySuccess holds the reply in value only; its data is null.
     */
    fun getVehicleSeqHistoryBySeqNum(data: String) =
        makshufResource<com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum.MakshufGetVehicleSeqHistoryBySeqNumResponse,
            com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum.MakshufGetVehicleSeqHistoryBySeqNumResult>("GetVehicleSeqHistoryBySeqNum", data) { Resource.SeqHistorySuccess(it) }

    fun getVehicleInfoByReqNumber(data: String) =
        resource<com.dradario.publicapp.makshuf.model.previousInqVehicleInfo.MakshufGetVehicleInfoByReqNumberResponse>("GetVehicleInfoByReqNumber", data)

    fun getDamagePartDetailOfAccident(data: String) =
        resource<com.dradario.publicapp.makshuf.model.damagePartDetail.MakshufGetDamagePartDetailOfAccidentResponse>("GetDamagePartDetailOfAccident", data)

    fun getAllVehicleSeqSearchHistory(data: String) =
        resource<com.dradario.publicapp.makshuf.model.previousInquiry.MakshufGetAllVehicleSeqSearchHistoryResponse>("GetAllVehicleSeqSearchHistory", data)

    /** A search's PDF by its request number. */
    fun getVehicleSeqSearchPdf(reqNum: String?, culture: String, version: String, sourceID: Int) =
        resourceAs<com.dradario.publicapp.makshuf.model.searchPdf.MakshufVehicleSeqSearchPdfResponse>("GetVehicleSeqSearchPdf",
            JSONObject().put("RequestNumber", reqNum).put("culture", culture).put("versionCode", version).put("sourceId", sourceID).toString()
        ) { Resource.VehiclesSearchPdf(it) }

    /**
     * PurchaseInvoicePdf extends Resource directly, not Loaded, so a check for Loaded does not
     * match this reply the way it matches VehiclesSearchPdf.
     */
    fun getPurchaseInvoicePdf(data: String) =
        resourceAs<com.dradario.publicapp.makshuf.model.invoicePdf.MakshufPurchaseInvoicePdfResponse>("GetPurchaseInvoicePdf", data) { Resource.PurchaseInvoicePdf(it) }

    /**
     * Success5 is a Success, so a plain check for Resource.Success matches this reply too.
     */
    fun getAllPackageDetails(data: String) =
        resourceAs<com.dradario.publicapp.makshuf.model.packageDetails.MakshufAllPackageDetailsResponse>("GetAllPackageDetails", data) { Resource.Success5(it) }

    fun getPackageDetailHistory(data: String) =
        resource<com.dradario.publicapp.makshuf.model.packageDetailHistory.MakshufGetPackageDetailHistoryResponse>("GetPackageDetailHistory", data)

    fun addNewUserPackageDetails(data: String) =
        resource<com.dradario.publicapp.makshuf.model.payment.MakshufAddNewUserPackageDetailsResponse>("AddNewUserPackageDetails", data)

    /**
     * AuthSuccess also extends Success, so it matches both its own check and a plain Success
     * check.
     */
    fun authenticatePayment(data: String) =
        resourceAs<com.dradario.publicapp.makshuf.model.payment.gateway.MakshufAuthResponse>("AuthenticatePayment", data) { Resource.AuthSuccess(it) }

    fun requestPayment(data: String) = resource<com.dradario.publicapp.makshuf.model.payment.gateway.MakshufPaymentRequestResponse>("RequestPayment", data)

    /**
     * The body is built here. With org.json, putting a null value removes the key, so a null
     * identifier sends an empty object.
     */
    fun getPaymentDetail(identifier: String?) =
        resource<com.dradario.publicapp.makshuf.model.payment.gateway.MakshufPaymentDetailResponse>("GetPaymentDetail", JSONObject().put("PaymentReferenceId", identifier).toString())

    // ECR dashboard: an accident's summary and timeline
    fun getAccidentHistory(data: String) = resource<com.dradario.publicapp.model.GetAccidentHistoryResult>("GetAccidentHistory", data)

    // my accidents: a case's details, progress and photos, cancelling it, and the ECR accident image
    /** The raw reply as a ResponseBody, which the case screen reads itself (cancel and rating replies). */
    fun getResponseBody(data: String): MutableLiveData<ECRApiStage<ResponseBody>> {
        // No Unauthorized or Failure state here. Any code outside 2xx, including 0 for no reply,
        // gives ErrorState with the text.
        val liveData = MutableLiveData<ECRApiStage<ResponseBody>>(ECRApiStage.Loading())
        send("GetResponseBody", data) { code, reply ->
            liveData.postValue(
                if (code in 200..299) ECRApiStage.Success((reply ?: "").toResponseBody(jsonMediaType()))
                else ECRApiStage.ErrorState(reply)
            )
        }
        return liveData
    }

    fun cancelRmsRequest(data: String) = resource<com.dradario.publicapp.ui.rms.model.RMSCancelResponse>("CancelRmsRequest", data)

    /**
     * The three case screens here read the raw text themselves through stage<String>.
     */
    fun getCaseProgress(data: String) = stage<String>("GetCaseProgress", data)

    fun getAccidentDetail(data: String) = stage<String>("GetAccidentDetail", data)

    fun getAccidentSummary(data: String) = stage<String>("GetAccidentSummary", data)

    fun uploadPhoto(data: String) = resource<String>("UploadPhoto", data)

    /**
     * Posts to the same path as fetchAccidentImage, but hands on only the reply's result field as
     * the state's data, inside SuccessState.
     */
    fun getAccidentImage(data: String) =
        makshufResource<contactus.GetAccidentImageResult, contactus.AccidentImageResult>("GetAccidentImage", data) { Resource.SuccessState(it.result) }
    // ECR dashboard: the user's vehicles and their policies (EcrvehiclesViewModel)
    fun getVehicleInfo(data: String) = resource<report.ReportResponse>("GetVehicleInfo", data)

    fun getVehiclePolicy(data: String) = resource<com.dradario.publicapp.model.GetVehiclePolicyResponse>("GetVehiclePolicy", data)

    fun getVehicles(data: String) = resource<com.dradario.publicapp.model.GetVehicleResponse>("GetVehicles", data)

    /** The vehicles selected on the list (their chassis and plate numbers) taken off the user's vehicles; the raw reply. */
    fun removeVehicles(data: String) = stage<String>("RemoveVehicles", data)

    /** One method, read in the claim parties', the vehicles' or RMS's reply model, by the caller's type. */
    inline fun <reified T> getPartyDetails(data: String) = resource<T>("GetPartyDetails", data)
    // claims: the claim menu's unfinished claims, the cases a claim can be made on and their parties
    fun getClaimResult(data: String) = resource<com.dradario.publicapp.model.ClaimModelResult>("GetClaimResult", data)

    /**
     * getClaimClearResult and clearClaim read the same type from two different paths.
     */
    fun getClaimClearResult(data: String) = resource<com.dradario.publicapp.model.ClaimModelClearResult>("GetClaimClearResult", data)

    fun clearClaim(data: String) = resource<com.dradario.publicapp.model.ClaimModelClearResult>("ClearClaim", data)

    fun getCasePartyDetails(data: String) = resource<com.dradario.publicapp.model.GetCasePartyDetailsResult>("GetCasePartyDetails", data)


    /**
     * Default Success state; the caller reads the validation inside the parsed result.
     */
    fun validateInsuranceCompanyCR(data: String) =
        resource<com.dradario.publicapp.model.ValidateInsuranceCompanyCRResult>("ValidateInsuranceCompanyCR", data)
    // claims: add claim
    fun getClaimRmiDetails(data: String) = resource<com.dradario.publicapp.model.ClaimRMIDetailsResponse>("GetClaimRmiDetails", data)

    fun getEditUploadClaim(data: String) = resource<com.dradario.publicapp.model.EditUploadClaim>("GetEditUploadClaim", data)

    fun getNonEcrClaimDetails(data: String) =
        resource<com.dradario.publicapp.model.NonECRClaimDetailsResponse>("GetNonEcrClaimDetails", data)

    fun getEstimateAmount(data: String) = resource<com.dradario.publicapp.model.EstimateAmountModel>("GetEstimateAmount", data)

    fun getExpenseTypes(data: String) = resource<com.dradario.publicapp.model.ExpenseTypesResult>("GetExpenseTypes", data)

    fun getCRDocuments(data: String) = resource<com.dradario.publicapp.model.GetCRDocumentsResult>("GetCRDocuments", data)

    fun getClaimImages(data: String) = resource<com.dradario.publicapp.model.GetClaimImagesResult>("GetClaimImages", data)

    fun getClaimDropDown(data: String) = resource<com.dradario.publicapp.model.ClaimDropDownEntity>("GetClaimDropDown", data)

    /**
     * Among the claim calls this is a stage, so its observer matches ECRApiStage states.
     */
    fun getInsuranceCompanies(data: String) =
        stage<com.dradario.publicapp.model.InsuranceCompaniesResponseResult>("GetInsuranceCompanies", data)

    // remote survey
    fun getRemoteSurveyingMasterData(data: String) =
        resource<com.dradario.publicapp.model.RemoteSurveyingMasterDataResponse>("GetRemoteSurveyingMasterData", data)

    fun remoteSurveyingCaseSubmit(data: String) =
        resource<com.dradario.publicapp.model.reportaccidentrequest.RemoteSurveyingCaseSubmitResponse>("RemoteSurveyingCaseSubmit", data)

    /**
     * A list type, kept with its element type through the TypeToken.
     */
    fun getBanks(data: String) = resource<List<com.dradario.publicapp.model.BankEntity>>("GetBanks", data)

    fun getClaimSettings(data: String) = resource<com.dradario.publicapp.model.GetClaimSettingsResult>("GetClaimSettings", data)

    fun verifyIbanNo(data: String) = resource<com.dradario.publicapp.ui.ecr.model.VerifyIbanNoValidResponse>("VerifyIbanNo", data)

    fun sendClaimOTP(data: String) = resource<com.dradario.publicapp.model.SendClaimOTPResult>("SendClaimOTP", data)

    fun verifyClaimOTP(data: String) = resource<com.dradario.publicapp.model.ClaimOTPVerificationResult>("VerifyClaimOTP", data)

    fun submitClaim(data: String) = resource<com.dradario.publicapp.ui.ecr.model.ClaimSubmitResult>("SubmitClaim", data)

    fun updateClaim(data: String) = resource<com.dradario.publicapp.ui.ecr.model.UpdateClaimResult>("UpdateClaim", data)

    fun getUnfinishedProcess(data: String) =
        resource<com.dradario.publicapp.ui.ecr.model.claimsData.UnfinishedProcessResultData>("GetUnfinishedProcess", data)

    fun getRMICRDocuments(data: String) = resource<com.dradario.publicapp.model.RMICRDocumentResponse>("GetRMICRDocuments", data)

    /**
     * stage, unlike the claim resource calls above.
     */
    fun updateNajmRMI(data: String) = stage<com.dradario.publicapp.model.NajmRMIUpdateResponse>("UpdateNajmRMI", data)
    // RMS: the accident dashboard, pairing by QR code, the party count, photos and liability
    fun getAccidentDashboardData(data: String) =
        resourceAs<com.dradario.publicapp.ui.rms.model.QRNumericCodeModel>("GetAccidentDashboardData", data) { Resource.SuccessData(it) }

    /**
     * These two RMS checks use the ApiResponse family, with plain ApiResponse.Success.
     */
    fun getUserActionStatus(data: String) =
        apiResponse<com.dradario.publicapp.ui.rms.model.RMSUserActionStatusModel>("GetUserActionStatus", data) { ApiResponse.Success(it) }

    fun verifyCurrentRequestStatus(data: String) =
        apiResponse<com.dradario.publicapp.ui.rms.model.VerifyCurrentRequestStatusModel>("VerifyCurrentRequestStatus", data) { ApiResponse.Success(it) }

    /**
     * The raw text arrives wrapped in StringSuccess.
     */
    fun verifyQRCode(data: String) = resourceAs<String>("VerifyQRCode", data) { Resource.StringSuccess(it) }

    /**
     * ValidateQrCodeSuccess lets the scanning screen match this reply apart from the others it
     * observes.
     */
    fun getScanResultStatus(data: String) =
        resourceAs<com.dradario.publicapp.ui.rms.model.QRCodeInformationModel>("GetScanResultStatus", data) { Resource.ValidateQrCodeSuccess(it) }

    fun getQRCodeScanStatus(data: String) =
        resource<com.dradario.publicapp.ui.rms.model.QRCodeScanStatusResponse>("GetQRCodeScanStatus", data)

    fun skipToDefaultReportAccident(data: String) =
        resource<com.dradario.publicapp.ui.rms.model.SkipToDefaultReportAccidentModel>("SkipToDefaultReportAccident", data)

    /**
     * SaveMobileSuccess extends Success, so a plain Success check matches as well.
     */
    fun saveRMSMobileDetail(data: String) =
        resourceAs<com.dradario.publicapp.ui.rms.model.SaveRMSMobileDetailRequest>("SaveRMSMobileDetail", data) { Resource.SaveMobileSuccess(it) }

    /** The image types for the party count, handed to the screen as the raw reply it caches. */
    fun getPartyCount(data: String) =
        makshufResource<String, ResponseBody>("GetPartyCount", data) { Resource.Success(it.toResponseBody(jsonMediaType())) }

    /**
     * The image types parsed into their model, unlike getPartyCount above, which hands on the raw
     * text.
     */
    fun getImageTypes(data: String) =
        resource<com.dradario.publicapp.ui.rms.model.RMSImageTypeResponse>("GetImageTypes", data)

    fun getLiability(data: String) = resource<com.dradario.publicapp.ui.rms.model.LiabilityResponse>("GetLiability", data)

    /**
     * Same path as updateUserActionsByParties, but delivered as a Resource with the default
     * Success rather than as an ApiResponse.
     */
    fun updateUserActionsByPartiesResult(data: String) =
        resource<UpdateUserActionsByPartiesResponse>("UpdateUserActionsByParties", data)

    fun getPartyDetail(data: String) =
        resource<com.dradario.publicapp.ui.rms.model.PartyDetailResponseModel>("GetPartyDetail", data)

    /**
     * Same reply model as getPartyDetail, from a different path.
     */
    fun getPartyDetailSecondary(data: String) =
        resource<com.dradario.publicapp.ui.rms.model.PartyDetailResponseModel>("GetPartyDetailSecondary", data)

    /**
     * Parsed into the same model that getNaturalDisasterPartyDetails reads, but delivered as a
     * Resource instead of a stage.
     */
    fun getCountryCodes(data: String) =
        resource<com.dradario.publicapp.ui.rms.model.GetRMSNaturalDisasterPartyDetailsModel>("GetCountryCodes", data)

    fun getNaturalDisasterPartyDetails(data: String) =
        stage<com.dradario.publicapp.ui.rms.model.GetRMSNaturalDisasterPartyDetailsModel>("GetNaturalDisasterPartyDetails", data)

    /**
     * The only field sent is Culture, built here.
     */
    fun getAccidentCauseList(culture: String) =
        stage<com.dradario.publicapp.ui.rms.model.AccidentCauseListModel>("GetAccidentCauseList", JSONObject().put("Culture", culture).toString())

    fun verifyEcr(data: String) = resource<ECRVerificationResponse>("VerifyEcr", data)

    /** The service itself, for the GIF guides' download (RMSGifImageDownloadService). */
    fun apiService() = service
    // objections: the cases, the form's lists, registering, the time slots, the objections under process
    fun getObjectionLDCases(data: String) = stage<com.dradario.publicapp.model.GetObjectionLDCasesResult>("GetObjectionLDCases", data)

    fun getObjectionUnderProcess(data: String) =
        stage<com.dradario.publicapp.ui.ecr.model.ObjectionUnderProcessResult>("GetObjectionUnderProcess", data)

    /**
     * Among the objection calls, this is the only Resource; the lists around it are stages.
     */
    fun getTimeSlots(data: String) = resource<com.dradario.publicapp.model.TimeSlotResult>("GetTimeSlots", data)

    fun getObjectionCategories(data: String) =
        stage<com.dradario.publicapp.ui.ecr.model.GetObjectionCategoryResult>("GetObjectionCategories", data)

    fun getObjectionSubCategories(data: String) =
        stage<com.dradario.publicapp.ui.ecr.model.GetObjectionSubCategoryResult>("GetObjectionSubCategories", data)

    fun getObjectionBranches(data: String) = stage<com.dradario.publicapp.model.ObjectionBranches>("GetObjectionBranches", data)

    /**
     * The body is built from the arguments. Of document, only its name goes in, under
     * DamageLocationImage. A null customerName or mobileNo removes its key, because org.json put
     * with null removes the entry.
     */
    fun getObjectionStatementPdf(
        statement: String, document: java.io.File, documentName: String, customerName: String?, mobileNo: String?,
        nationalId: String, caseNumber: String, cityName: String, email: String, description: String, culture: String,
        userId: String
    ) = stage<com.dradario.publicapp.ui.ecr.model.GetObjectionStatementPDFResult>(
        "GetObjectionStatementPdf",
        JSONObject().put("Statement", statement).put("DamageLocationImage", document.name).put("DocumentName", documentName)
            .put("CustomerName", customerName).put("MobileNo", mobileNo).put("NationalId", nationalId)
            .put("CaseNumber", caseNumber).put("CityName", cityName).put("Email", email).put("Description", description)
            .put("Culture", culture).put("UserId", userId).toString()
    )

    /**
     * The objection ticket is registered with the default Resource.Success state.
     */
    fun registerObjectionTicket(data: String) =
        resource<com.dradario.publicapp.ui.ecr.model.RegisterObjectionTicketResult>("RegisterObjectionTicket", data)

    fun validateObjectionAccidentNumber(data: String) =
        resource<com.dradario.publicapp.model.ValidateObjectionAccidentNumber>("ValidateObjectionAccidentNumber", data)

    fun updateObjectionAppointment(data: String) =
        resource<com.dradario.publicapp.model.UpdateObjectionAppointment>("UpdateObjectionAppointment", data)

    /**
     * Same reply type as updateObjectionAppointment, posted to the reschedule path.
     */
    fun rescheduleObjectionAppointment(data: String) =
        resource<com.dradario.publicapp.model.UpdateObjectionAppointment>("RescheduleObjectionAppointment", data)

    // my accident details: the case's notifications and their confirmation
    fun getNotificationMessageByMobileUserId(data: String) = resource<String>("GetNotificationMessageByMobileUserId", data)

    /**
     * Raw text; the caller reads the status from it.
     */
    fun updateNotificationStatus(data: String) = resource<String>("UPDATE_NOTIFICATION_STATUS", data)

    // report accident: the photo step files the report and registers the device for its updates
    fun submitAccidentRequest(data: String) = resource<com.dradario.publicapp.model.RequestNajmResult>("RequestNajm", data)

    /**
     * The device token is sent with stage<String>, so the reply stays raw text.
     */
    fun updateDeviceToken(data: String) = stage<String>("UpdateDeviceToken", data)

    // case details: the reasons a case may be cancelled for
    fun getCaseCancelReason(data: String) =
        stage<com.dradario.publicapp.model.GetCaseCancelReasonResult>("GetCaseCancelReason", data) { ECRApiStage.CancelReasonSuccess(it) }

    // complaints: the form's request types and their service types, registering a complaint or suggestion
    fun getLookupData() = resourceAs<contactus.LookupResult>("GetLookupData", "{}") { Resource.CategoriesLoaded(it) }

    /**
     * SubCategoriesLoaded, unlike SubCategoriesSuccess used by the add/update and anti-fraud calls
     * below.
     */
    fun getSubCategoryList(data: String) =
        resourceAs<contactus.GetSubCategoryListResult>("GetSubCategoryList", data) { Resource.SubCategoriesLoaded(it) }

    /**
     * ComplaintRegistered marks the end of the complaint form.
     */
    fun registerComplaint(data: String) =
        resourceAs<com.dradario.publicapp.model.RegisterComplaintResult>("RegisterComplaint", data) { Resource.ComplaintRegistered(it) }

    // RMS: the OTP sheet's check, a pairing code for the accident the other parties' plate numbers open, and
    // whether those plates are in an accident reported already
    fun rmsVerifyOTP(data: String) = resource<com.dradario.publicapp.ui.rms.model.RMSVerifyOTPModel>("RMSVerifyOTP", data)

    /**
     * Maps the Resource states onto DataState for the RMS screen. The map runs only while the
     * result is observed.
     */
    fun getQrNumericCode(data: String): LiveData<state.DataState<com.dradario.publicapp.ui.rms.model.QRNumericCodeModel>> =
        resource<com.dradario.publicapp.ui.rms.model.QRNumericCodeModel>("GetQRNumericCode", data).map {
            val reply = it.data
            when {
                // Loading is tested first. Loading carries no data here, so it would otherwise
                // fall through to Failure.
                it.status == Resource.Status.LOADING -> state.DataState.Loading
                // Any state that holds data counts as success. The Success posted by
                // makshufResource is the one state here that carries a reply.
                reply != null -> state.DataState.Success(reply)
                it is Resource.ErrorState -> state.DataState.ErrorState(it.message)
                else -> state.DataState.Failure(it.message)
            }
        }

    fun getOtherPartyDetails(data: String) =
        resource<com.dradario.publicapp.ui.reportAccident.OtherPartyDetailsResult>("GetOtherPartyDetails", data)
    // ECR claims: the claim request (IBAN, bank, address, licence type), its code and submission; corporate claims
    fun verifyIban(data: String) = resource<com.dradario.publicapp.ui.ecr.model.VerifyIbanNoValidResponse>("VerifyIban", data)

    /**
     * The bank list as a typed list, kept with its element type by the TypeToken.
     */
    fun fetchBankList(data: String) = resource<List<com.dradario.publicapp.model.BankEntity>>("FetchBankList", data)

    fun fetchDropDowns(data: String) = resource<com.dradario.publicapp.model.ClaimDropDownEntity>("FetchDropDowns", data)

    fun fetchRequestClaim(data: String) = resource<com.dradario.publicapp.ui.ecr.model.ECRRequestClaimResponse>("FetchRequestClaim", data)

    fun fetchUnfinishedClaim(data: String) =
        resource<com.dradario.publicapp.ui.ecr.model.ProcessUnfinishedECRClaimResult>("FetchUnfinishedClaim", data)

    /**
     * The claim is submitted with the default Resource.Success state.
     */
    fun submitEcrClaim(data: String) = resource<com.dradario.publicapp.ui.ecr.model.ECRSubmitClaimResponse>("SubmitEcrClaim", data)

    fun validateCorporateUser(data: String) =
        resource<com.dradario.publicapp.ui.ecr.model.ValidateCorporateUserResult>("ValidateCorporateUser", data)

    // add/update requests: the form's lists (the user's cases, case types, cities, identity types, request types) and the request
    fun getCasesByNationalId(data: String) =
        resourceAs<com.dradario.publicapp.ui.contactus.model.GetCasesByNationalIdResult>("GetCasesByNationalId", data) { Resource.SuccessCases(it) }

    /**
     * CaseTypeSuccess is bound to GetCaseTypeResult itself. Unlike SuccessCases above, which
     * extends CasesSuccess and DetailsSuccess so all three forms' checks match it, this class
     * stands alone.
     */
    fun getCaseTypes(data: String) =
        resourceAs<com.dradario.publicapp.ui.addupdate.model.GetCaseTypeResult>("GetCaseTypes", data) { Resource.CaseTypeSuccess(it) }

    fun getMasterCities(data: String) =
        resourceAs<com.dradario.publicapp.ui.ecr.model.GetMasterCitiesResult>("GetMasterCities", data) { Resource.MasterCitiesSuccess(it) }

    fun getIdTypes(data: String) =
        resourceAs<com.dradario.publicapp.ui.addupdate.model.GetIDTypesResult>("GetIdTypes", data) { Resource.IdTypesSuccess(it) }

    /**
     * Same path and type as getObjectionSubCategories, but delivered as a Resource in
     * SubCategoriesSuccess instead of as a stage.
     */
    fun getObjectionSubCategory(data: String) =
        resourceAs<com.dradario.publicapp.ui.ecr.model.GetObjectionSubCategoryResult>("GetObjectionSubCategories", data) { Resource.SubCategoriesSuccess(it) }

    fun addTicket(data: String) =
        resourceAs<com.dradario.publicapp.ui.addupdate.model.AddUpdateTicketResponse>("AddTicket", data) { Resource.SubmitSuccess(it) }

    // anti-fraud: the kinds of report and registering one
    fun getTicketSubCategories(data: String) =
        resourceAs<com.dradario.publicapp.ui.antifraud.SAPAllTicketSubCategoryResponse>("GetTicketSubCategories", data) { Resource.SubCategoriesSuccess(it) }

    /**
     * TicketSuccess, distinct from the SubCategoriesSuccess that the anti-fraud form's list
     * arrives in.
     */
    fun registerAntiFraud(data: String) =
        resourceAs<com.dradario.publicapp.ui.contactus.model.RegisterAntiFraud>("RegisterAntiFraud", data) { Resource.TicketSuccess(it) }

    // print: the print reasons, the form types (kept where the print screen reads them), the cities, a form's PDF (by
    // case, or by the proof-of-review barcode), a form emailed; the user's cases are the add/update form's call
    fun getPrintReasons(data: String) =
        resourceAs<com.dradario.publicapp.model.PrintReasonResponse>("GetPrintReasons", data) { Resource.SuccessReasons(it) }

    /**
     * Runs inside makshufResource's success step. The local try is needed because org.json's
     * JSONException is a checked exception, not a RuntimeException, so the outer catch would not
     * handle it.
     */
    fun getPrintData(data: String) = resourceAs<String>("GetPrintData", data) { reply ->
        val forms = try {
            // getJSONObject throws if GetPrintDataResult is missing. optJSONArray gives null when
            // Entity is missing or is not an array, and an empty string is then stored.
            org.json.JSONObject(reply).getJSONObject("GetPrintDataResult").optJSONArray("Entity")
        } catch (e: org.json.JSONException) {
            // Leaves only this lambda, posting Error; the preference below is then not written.
            return@resourceAs Resource.Error(e.message)
        }
        // Side effect before the state is posted: the forms array is saved under printformtype,
        // where the print screen reads it. apply writes to disk asynchronously.
        utils.AppUtils.getPreferences(com.dradario.publicapp.AppStorage.instance).edit()
            .putString("printformtype", forms?.toString() ?: "").apply()
        // The screen receives the whole raw reply, not just the saved array.
        Resource.SuccessString(reply)
    }

    /**
     * Takes no arguments and sends an empty object; the raw text arrives as SuccessString.
     */
    fun getCityList() = resourceAs<String>("GetCityList", "{}") { Resource.SuccessString(it) }

    fun downloadForms(data: String) = download("DownloadForms", data)

    fun downloadProveReviewForm(data: String) = download("DownloadProveReviewForm", data)

    /**
     * fromCallable runs the blocking execute on the subscribing thread, so subscribers must move
     * it off the main thread. A non-2xx reply has a null body, so !! throws, and that, like an
     * IOException, ends the Observable in onError.
     */
    private fun download(path: String, data: String): io.reactivex.Observable<ResponseBody> = io.reactivex.Observable.fromCallable {
        service.post(path, data.toRequestBody(jsonMediaType())).execute().body()!!
    }

    /**
     * SuccessEmail lets the print screen tell this reply apart from the other print replies it
     * observes.
     */
    fun sendEmailForm(data: String) = resourceAs<com.dradario.publicapp.model.SendEmailForm>("SendEmailForm", data) { Resource.SuccessEmail(it) }

    // discounts: an NCD complaint registered
    fun registerNCDComplaint(data: String) =
        resourceAs<com.dradario.publicapp.model.RegisterNCDComplaintResult>("InsertNCDTickets", data) { Resource.Success(it) }

    // RMS vehicle policy: the party's vehicle and policy saved to its RMS request
    fun saveRMSPartyDetails(data: String) =
        resource<com.dradario.publicapp.ui.rms.model.SaveRmsPartyDetailsResponse>("SaveRMSPartyDetails", data)
}
