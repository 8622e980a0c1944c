package models

import com.google.gson.annotations.SerializedName

/**
 * Reply to CancelRequest (a Saaed request cancelled from the back button). MainActivity reads
 * status: 1 means the cancellation went through, 0 and 2 that it did not.
 */
data class CancelRequestResponse(
    @SerializedName("Status")
    val status: Int = 0,
)
