package network

/**
 * State of one request as the repository hands it to the screens: Loading while it runs, then
 * Success with the reply, ErrorState when the server answered with an error code, Unauthorized for
 * a 401, Error when the reply could not be read, and Failure when the server could not be reached.
 */
abstract class Resource<out T>(val status: Status, data: T? = null, val message: String? = null) {
    /** The reply, read as what it is once the state says there is one (Loading and the errors hold none). */
    @Suppress("UNCHECKED_CAST")
    val data: T = data as T
    enum class Status { SUCCESS, ERROR, LOADING, UNAUTHORIZED }

    fun status() = status
    fun data() = data
    fun message() = message

    class Loading<T>(data: T? = null) : Resource<T>(Status.LOADING, data)
    open class Success<T>(data: T?) : Resource<T>(Status.SUCCESS, data) {
        val value: T? get() = data
    }
    class Success3<T>(data: T?) : Resource<T>(Status.SUCCESS, data)
    class Data<T>(data: T?) : Resource<T>(Status.SUCCESS, data)
    class ErrorState<T>(message: String? = null, data: T? = null) : Resource<T>(Status.ERROR, data, message)
    class Error<T>(message: String?, data: T? = null) : Resource<T>(Status.ERROR, data, message)
    class Failure<T>(message: String?) : Resource<T>(Status.ERROR, null, message) {
        constructor(error: Throwable) : this(error.message)
    }
    class Unauthorized<T>(message: String? = null) : Resource<T>(Status.UNAUTHORIZED, null, message)

    // ECR dashboard: an accident's photos (the list, one photo's picture, the photo types); SuccessState's `value` as a Result
    class SuccessState<T>(data: T) : Resource<T>(Status.SUCCESS, data) {
        val value: Result<T> = Result.success(data)
    }
    class AccidentImagesSuccess<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class ImageTypesSuccess<T>(data: T) : Resource<T>(Status.SUCCESS, data)

    // discounts: the NCD rules and the FAQ
    class NcdRulesSuccess<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class FaqSuccess<T>(data: T) : Resource<T>(Status.SUCCESS, data)

    // makshuf: the dashboard's replies, each read by the screens as `value`
    class VehicleInfoSuccess<T>(val value: com.dradario.publicapp.makshuf.model.info.MakshufGetVehicleInfoBySeqNumberInfoResponse) : Resource<T>(Status.SUCCESS)
    class ConfigurationsSuccess<T>(val value: T) : Resource<T>(Status.SUCCESS, value)
    class RemainingCountSuccess<T>(val value: T) : Resource<T>(Status.SUCCESS, value)
    class SeqHistorySuccess<T>(val value: com.dradario.publicapp.makshuf.model.accident.getVehicleSeqHistoryBySeqNum.MakshufGetVehicleSeqHistoryBySeqNumResponse) : Resource<T>(Status.SUCCESS)

    // complaints: the form's request and service types, a complaint registered, the email saved before it is sent
    class CategoriesLoaded<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class SubCategoriesLoaded<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class ComplaintRegistered<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class EmailUpdated<T>(data: T?) : SuccessUpdate<T>(data)

    // RMS: the pairing code issued, a scanned code checked, the raw reply of the boundary check, a mobile number saved
    class SuccessData<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class ValidateQrCodeSuccess<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class StringSuccess<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class SaveMobileSuccess<T>(data: T) : Success<T>(data)

    // makshuf: a search's PDF (the previous inquiries read it as Loaded, the PDF preview as VehiclesSearchPdf)
    open class Loaded<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class VehiclesSearchPdf<T>(data: T) : Loaded<T>(data)
    class PurchaseInvoicePdf<T>(data: T) : Resource<T>(Status.SUCCESS, data)

    // add/update requests: the form's lists and the request sent (the screen reads each reply's type by these names)
    open class DetailsSuccess(data: com.dradario.publicapp.ui.contactus.model.GetCasesByNationalIdResult) :
        Resource<com.dradario.publicapp.ui.contactus.model.GetCasesByNationalIdResult>(Status.SUCCESS, data)
    class CaseTypeSuccess(data: com.dradario.publicapp.ui.addupdate.model.GetCaseTypeResult) :
        Resource<com.dradario.publicapp.ui.addupdate.model.GetCaseTypeResult>(Status.SUCCESS, data)
    class MasterCitiesSuccess<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class IdTypesSuccess<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class SubCategoriesSuccess<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class SubmitSuccess<T>(data: T) : Resource<T>(Status.SUCCESS, data)

    // anti-fraud: the user's cases and a report registered
    /** The user's cases: the add/update form matches the same reply as DetailsSuccess. */
    open class CasesSuccess(data: com.dradario.publicapp.ui.contactus.model.GetCasesByNationalIdResult) : DetailsSuccess(data)
    class TicketSuccess<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    // makshuf: the packages offered (Success5), the payment service's sign-in (AuthSuccess)
    class Success5<T>(data: T?) : Success<T>(data)
    class AuthSuccess<T>(data: T?) : Success<T>(data)
    // print: the user's cases, the print reasons, the form types saved, the cities, a form downloaded (the forms with
    // the saved file), a form or verification emailed, a failure read; the email saved (SuccessUpdate, Completed)
    /** The user's cases, as the print screen names the reply the add/update and anti-fraud forms read. */
    class SuccessCases(data: com.dradario.publicapp.ui.contactus.model.GetCasesByNationalIdResult) : CasesSuccess(data)
    class SuccessReasons<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class SuccessString<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class SuccessList<T>(val list: ArrayList<com.dradario.publicapp.model.PrintFormType>) : Resource<T>(Status.SUCCESS)
    class SuccessEmail<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class SuccessSend<T>(data: T) : Resource<T>(Status.SUCCESS, data)
    class Exception<T>(val exception: Throwable) : Resource<T>(Status.ERROR, null, exception.message)
    open class Completed<T>(data: T?) : Success<T>(data)
    open class SuccessUpdate<T>(data: T?) : Completed<T>(data)
}
