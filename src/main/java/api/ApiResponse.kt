package api

/**
 * Result of the current-user-action and cancel-request calls, with their own success and failure
 * states beside the common ones.
 */
sealed class ApiResponse<T>(val status: Status, open val data: T? = null, val message: String? = null) {
    enum class Status { SUCCESS, ERROR, LOADING, UNAUTHORIZED }

    /** The message, under the name the RMS dashboard reads it by. */
    val error: String? get() = message

    class Loading<T> : ApiResponse<T>(Status.LOADING)
    class Success<T>(override val data: T) : ApiResponse<T>(Status.SUCCESS, data)
    class CurrentUserActionSuccess<T>(override val data: T) : ApiResponse<T>(Status.SUCCESS, data)
    class CancelRequestSuccess<T>(override val data: T) : ApiResponse<T>(Status.SUCCESS, data)
    class CancelRequestFailure<T>(message: String?) : ApiResponse<T>(Status.ERROR, null, message)
    class Error<T>(message: String?) : ApiResponse<T>(Status.ERROR, null, message)
    class Failure<T>(message: String?) : ApiResponse<T>(Status.ERROR, null, message)
    class Unauthorized<T> : ApiResponse<T>(Status.UNAUTHORIZED)
}
