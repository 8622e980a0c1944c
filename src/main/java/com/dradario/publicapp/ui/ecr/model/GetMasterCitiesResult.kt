/*
 * Gson wrapper that unwraps the GetMasterCitiesResult key into a GetMasterCities reply.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class GetMasterCitiesResult(
    @SerializedName("GetMasterCitiesResult")
    val getMasterCitiesResult: GetMasterCities,
)
