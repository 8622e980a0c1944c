/*
 * Maps the JSON key CalculateEstimateAmountResult to a property of the type with the same name.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class EstimateAmountModel(
        @SerializedName("CalculateEstimateAmountResult")
        var CalculateEstimateAmountResult: CalculateEstimateAmountResult
)
