package model

import com.google.gson.annotations.SerializedName

/** One of the user's Saaed requests as the history lists it: its ids, service, amount, status and provider. */
data class ServiceRequestHistory(
    @SerializedName("ServiceRequestId")
    val serviceRequestId: Int = 0,
    @SerializedName("RequestNumber")
    val requestNumber: String = "",
    @SerializedName("ServiceQuoteId")
    val serviceQuoteId: Int = 0,
    @SerializedName("ReferenceNumber")
    val referenceNumber: String = "",
    @SerializedName("ServiceName")
    val serviceName: String = "",
    @SerializedName("Amount")
    val amount: Double = 0.0,
    @SerializedName("StatusName")
    val statusName: String = "",
    @SerializedName("ProviderName")
    val providerName: String = "",
)

/** Reply to GetRequestHistory: status 1 with the user's requests, or 0 with the server's message. */
data class SaaedRequestHistoryResponse(
    @SerializedName("Status")
    val status: Int = 0,
    @SerializedName("Message")
    val message: String = "",
    @SerializedName("Data")
    val data: Data = Data(),
) {
    data class Data(
        @SerializedName("Items")
        val items: List<ServiceRequestHistory> = emptyList(),
    )
}
