/*
 * Gson-mapped record of one case stage: its id and name, date and time kept as raw strings, and
 * whether the stage is completed.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class CaseHistory(
        @SerializedName("StageId")
        val stageId: Int,
        @SerializedName("StageName")
        val stageName: String,
        @SerializedName("StageDate")
        val stageDate: String,
        @SerializedName("StageTime")
        val stageTime: String,
        @SerializedName("IsCompleted")
        val isCompleted: Boolean)
