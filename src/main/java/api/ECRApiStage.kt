package api

/**
 * State of one request of the ECR screens, with the same meaning as network.Resource; the sign-in
 * screens know it as ApiResult.
 */
sealed class ECRApiStage<T>(open val data: T? = null, val message: String? = null) {
    class Loading<T> : ECRApiStage<T>()
    open class Success<T>(final override val data: T) : ECRApiStage<T>(data)
    class ErrorState<T>(message: String?) : ECRApiStage<T>(null, message)
    class Error<T>(message: String?) : ECRApiStage<T>(null, message)
    class Failure<T>(message: String?) : ECRApiStage<T>(null, message)
    class Unauthorized<T> : ECRApiStage<T>() {
        /** The Saaed payment screen's name for the message. */
        val msg: String? get() = message
    }
    class ResourceEmpty<T> : ECRApiStage<T>()

    // saaed: the successes of the Saaed calls, each under the name its screen matches
    class ServiceTypesResult<T>(override val data: T) : ECRApiStage<T>(data)
    class AssessmentResult<T>(override val data: T) : ECRApiStage<T>(data)
    class ValidationResult<T>(override val data: T) : ECRApiStage<T>(data)
    class Data<T>(override val data: T) : ECRApiStage<T>(data)
    class Empty<T> : ECRApiStage<T>()
    /** A request's status change went through (a Success to the screens that match that). */
    class StatusSuccess<T>(data: T) : Success<T>(data)
    class AuthSuccess<T>(override val data: T) : ECRApiStage<T>(data)
    class PaymentRequestSuccess<T>(override val data: T) : ECRApiStage<T>(data)

    // ECR dashboard: a page of the user's vehicles came in (the vehicle list matches this one)
    class VehicleListSuccess<T>(override val data: T) : ECRApiStage<T>(data)

    // my accidents: the reasons a case may be cancelled for came in
    class CancelReasonSuccess<T>(override val data: T) : ECRApiStage<T>(data)
}
