/*
 * Unwraps the GetApplicationDescriptionResult JSON key into the application description result.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetApplicationDescriptions(
    @SerializedName("GetApplicationDescriptionResult")
    val getApplicationEntity: GetApplicationDescriptionsResult
)
