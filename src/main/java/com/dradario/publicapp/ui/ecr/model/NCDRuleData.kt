/*
 * Gson-mapped rule record carrying an id, the rule text in English and Arabic, and an active flag.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class NCDRuleData(
    @SerializedName("NCDRuleId") val nCDRuleId: Int,
    @SerializedName("RuleInEnglish") val ruleInEnglish: String,
    @SerializedName("RuleInArabic") val ruleInArabic: String,
    @SerializedName("IsActive") val isActive: Boolean
)
