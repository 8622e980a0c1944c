package state

/** A call's state as the claim edit screen shows it: loading, its answer, a failure, or a session the server refused. */
sealed class UiState<T> {
    class Loading<T> : UiState<T>()
    class Success<T>(val data: T?) : UiState<T>()
    class Failure<T>(val exception: Throwable?) : UiState<T>()
    class ErrorState<T> : UiState<T>()
}
