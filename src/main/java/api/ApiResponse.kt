package api

/**
 * Result of the current-user-action and cancel-request calls, with their own success and failure
 * states beside the common ones.
 */
sealed class ApiResponse<T>(val status: Status2, open val data: T? = null, val message: String? = null) {
    enum class Status2 { SUCCESS, ERROR, LOADING, UNAUTHORIZED }

    /** The message, under the name the RMS dashboard reads it by. */
    val error: String? get() = message

    class Loading<T> : ApiResponse<T>(Status2.LOADING)
    class Success<T>(override val data: T) : ApiResponse<T>(Status2.SUCCESS, data)
    class CurrentUserActionSuccess<T>(override val data: T) : ApiResponse<T>(Status2.SUCCESS, data)
    class CancelRequestSuccess<T>(override val data: T) : ApiResponse<T>(Status2.SUCCESS, data)
    class CancelRequestFailure<T>(message: String?) : ApiResponse<T>(Status2.ERROR, null, message)
    class Error<T>(message: String?) : ApiResponse<T>(Status2.ERROR, null, message)
    class Failure<T>(message: String?) : ApiResponse<T>(Status2.ERROR, null, message)
    class Unauthorized<T> : ApiResponse<T>(Status2.UNAUTHORIZED)
}
