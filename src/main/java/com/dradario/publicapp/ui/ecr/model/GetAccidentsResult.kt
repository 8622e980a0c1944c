/*
 * Top-level wrapper that unpacks the JSON key GetAccidentsResult into a GetAccidents instance.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class GetAccidentsResult(
    @SerializedName("GetAccidentsResult")
    val getAccidentsResult: GetAccidents
)
