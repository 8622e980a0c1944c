/*
 * Wraps the NajmResult list that Gson reads from the JSON key RequestNajmResult.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class RequestNajmResult(@SerializedName("RequestNajmResult")val requestNajmResult:List<NajmResult>)
