/*
 * Wrapper that Gson fills from the GetAllNCDRulesListResult key, holding one GetAllNCDRulesList
 * payload.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class GetAllNCDRulesListResult(
    @SerializedName("GetAllNCDRulesListResult")
    val getAllNCDRulesListResult: GetAllNCDRulesList
)
