/*
 * Unwraps the GetAccidentDetailsResult JSON key into a GetAccidentHistory object.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

class GetAccidentHistoryResult (
    @SerializedName("GetAccidentDetailsResult")
    val getAccidentHistoryResult: GetAccidentHistory
)
