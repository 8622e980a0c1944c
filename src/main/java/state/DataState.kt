package state

/**
 * State of one request as the report-accident screens observe it: Loading while it runs, Success with the reply,
 * ErrorState when the server answered with an error code, Failure when the reply could not be had.
 */
sealed class DataState<out T> {
    object Loading : DataState<Nothing>()
    class Success<T>(val data: T) : DataState<T>()
    class ErrorState(val message: String?) : DataState<Nothing>()
    class Failure(val message: String?) : DataState<Nothing>()
}
