package api

/**
 * State of one request of the ECR screens, with the same meaning as network.Resource; the sign-in
 * screens know it as ApiResult.
 */
sealed class ECRApiStage<T>(open val data: T? = null, val message: String? = null) {
    class Loading<T> : ECRApiStage<T>()
    class Success<T>(override val data: T) : ECRApiStage<T>(data)
    class ErrorState<T>(message: String?) : ECRApiStage<T>(null, message)
    class Error<T>(message: String?) : ECRApiStage<T>(null, message)
    class Failure<T>(message: String?) : ECRApiStage<T>(null, message)
    class Unauthorized<T> : ECRApiStage<T>()
    class ResourceEmpty<T> : ECRApiStage<T>()

    // saaed: the successes of the Saaed calls, each under the name its screen matches
    class ServiceTypesResult<T>(override val data: T) : ECRApiStage<T>(data)
    class AssessmentResult<T>(override val data: T) : ECRApiStage<T>(data)
    class ValidationResult<T>(override val data: T) : ECRApiStage<T>(data)
}
