package models

import com.google.gson.annotations.SerializedName

/** Reply to GetSaaedAuthToken: the payment service's bearer token, or its message when refused. */
data class SaaedAuthResponse(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean = false,
    @SerializedName("Token")
    val token: String = "",
    @SerializedName("Message")
    val message: String = "",
)

/** Reply to CreateSaaedPaymentRequest: the payment page to open and where it returns to. */
data class SaaedPaymentRequestResponse(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean = false,
    @SerializedName("PaymentUrl")
    val paymentUrl: String = "",
    @SerializedName("RedirectUrl")
    val redirectUrl: String = "",
    @SerializedName("Message")
    val message: String = "",
)

/** Reply to GetSaaedPaymentDetails: whether the payment was made, its reference and the message. */
data class SaaedPaymentDetailsResponse(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean = false,
    @SerializedName("PaymentReferenceId")
    val paymentReferenceId: String = "",
    @SerializedName("Message")
    val message: String = "",
)
