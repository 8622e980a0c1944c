package api

/**
 * State of one request of the ECR screens, with the same meaning as network.Resource.
 */
sealed class ECRApiStage<T>(val data: T? = null, val message: String? = null) {
    class Loading<T> : ECRApiStage<T>()
    class Success<T>(data: T?) : ECRApiStage<T>(data)
    class ErrorState<T>(message: String?) : ECRApiStage<T>(null, message)
    class Failure<T>(message: String?) : ECRApiStage<T>(null, message)
    class Unauthorized<T> : ECRApiStage<T>()
}
