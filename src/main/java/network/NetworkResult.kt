package network

/**
 * State of a request whose success always carries its reply: the same meanings as [Resource].
 */
sealed class NetworkResult<T> {
    /** The same state as [Resource]'s status, its reply and its message. */
    fun status(): Resource.Status = when (this) {
        is Loading -> Resource.Status.LOADING
        is Success -> Resource.Status.SUCCESS
        else -> Resource.Status.ERROR
    }

    fun data(): T? = (this as? Success)?.data
    class Loading<T> : NetworkResult<T>()
    class Success<T>(val data: T) : NetworkResult<T>()
    class ErrorState<T>(val message: String?) : NetworkResult<T>()
    class Failure<T>(val message: String?) : NetworkResult<T>()
}
