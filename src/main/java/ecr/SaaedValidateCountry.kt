package ecr

import com.google.gson.annotations.SerializedName

/**
 * Reply to the Saaed country check: whether Saaed serves the user's country, and the server's
 * message when it does not; the Saaed services screen reads isValid.
 */
data class SaaedValidateCountry(
    @SerializedName("IsSuccess")
    val isSuccess: Boolean = false,
    @SerializedName("Message")
    val message: String = "",
    @SerializedName("IsValid")
    val isValid: Boolean = false,
)
