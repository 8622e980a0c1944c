/*
 * Gson wrapper whose single field holds the GetFAQ payload found under GetFAQResult.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class GetFAQResult(
    @SerializedName("GetFAQResult")
    val getFAQResult: GetFAQ,
)
