package model

import com.google.gson.annotations.SerializedName

/** One provider's quotation for a Saaed request: who offers it, for how much, and its ids. */
data class SaaedQuotationItem(
    @SerializedName("ServiceQuoteId")
    val serviceQuoteId: Int = 0,
    @SerializedName("ServiceRequestId")
    val serviceRequestId: Int = 0,
    @SerializedName("ReferenceNumber")
    val referenceNumber: String = "",
    @SerializedName("ProviderName")
    val providerName: String = "",
    @SerializedName("Amount")
    val amount: Double = 0.0,
)

/** Reply to GetQuotation: the quotations received so far for a request. */
data class SaaedQuotationResponse(
    @SerializedName("Status")
    val status: Int = 0,
    @SerializedName("Message")
    val message: String = "",
    @SerializedName("Data")
    val data: Data = Data(),
) {
    data class Data(
        @SerializedName("Quotations")
        val quotations: List<SaaedQuotationItem> = emptyList(),
    )
}

/** Reply to a Saaed request's status change: 1 when it went through, with the server's message. */
data class SaaedStatusResponse(
    @SerializedName("Status")
    val status: Int = 0,
    @SerializedName("Message")
    val message: String = "",
)
