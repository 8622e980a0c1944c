package network

/**
 * State of a request whose success always carries its reply: the same meanings as [Resource].
 */
sealed class NetworkResult<T> {
    class Loading<T> : NetworkResult<T>()
    class Success<T>(val data: T) : NetworkResult<T>()
    class ErrorState<T>(val message: String?) : NetworkResult<T>()
    class Failure<T>(val message: String?) : NetworkResult<T>()
}
