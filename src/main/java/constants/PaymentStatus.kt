package constants

/**
 * The states of a Saaed request; the screens send a state's ordinal as the request's statusId, so
 * the order is the one the backend reads.
 */
enum class PaymentStatus {
    New,
    RequestAccepted,
    PaymentDone,
    PaymentFailed,
    CanceledbyUser,
}
