/*
 * Wraps the object found under the response's ObjectionUnderProcessResult JSON key.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class ObjectionUnderProcessResult(
    @SerializedName("ObjectionUnderProcessResult")
    val objectionUnderProcessResult: ObjectionUnderProcess
)
