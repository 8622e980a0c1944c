/*
 * Top-level wrapper that Gson decodes when the response nests its payload under the
 * GetAccidentsCasesResult key.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class GetAccidentsResponse constructor(
    @SerializedName("GetAccidentsCasesResult")
    val getAccidentsCasesResult: GetAccidentsCasesResult
)
