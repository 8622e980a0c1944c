/*
 * Request body with a culture and an optional RegistrationId; Gson's default setting leaves a null
 * RegistrationId out of the JSON.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class IAMVerificationRequest(@SerializedName("Culture") val culture: String,
                                  @SerializedName("RegistrationId") val RegistrationId: String?)
