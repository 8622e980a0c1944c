package model

import com.google.gson.annotations.SerializedName

/** Reply to CreateServiceRequest: status 1 with the request made (its id and numbers), or 0 with the server's message. */
data class SaaedServiceRequestResponse(
    @SerializedName("Status")
    val status: Int = 0,
    @SerializedName("Message")
    val message: String = "",
    @SerializedName("Data")
    val data: ServiceRequestHistory = ServiceRequestHistory(),
)
