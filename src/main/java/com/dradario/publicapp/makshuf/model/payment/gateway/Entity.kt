/*
 * Bundles the gateway's lookup lists: configuration settings, active service types, cancellation
 * reasons and payment types, parsed together by Gson.
 */
package com.dradario.publicapp.makshuf.model.payment.gateway

import com.google.gson.annotations.SerializedName

/**
 * These JSON keys are camelCase, unlike the capitalised keys inside the item classes.
 */
data class Entity(
    @SerializedName("configurationsData")
    val configurationsData: List<ConfigurationsData>,
    @SerializedName("activeServiceTypesData")
    val activeServiceTypesData: List<ActiveServiceTypesData>,
    @SerializedName("cancellationReasonData")
    val cancellationReasonData: List<CancellationReasonData>,
    @SerializedName("paymentTypeData")
    val paymentTypeData: List<PaymentTypeData>
)
