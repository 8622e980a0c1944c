/*
 * Payload of the NCD rules list: the NCDRuleData entries come from Data, next to integer Status
 * and IsError flags plus message and error text.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class GetAllNCDRulesList(
    @SerializedName("Data")
    val data: List<NCDRuleData>,
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
)
