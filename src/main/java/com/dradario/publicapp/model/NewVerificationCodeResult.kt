/*
 * Wraps the JSON array under key NewVerificationCodeResult as a list of VerificationCodeResult
 * entries.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class NewVerificationCodeResult (
        @SerializedName("NewVerificationCodeResult")
        val newVerificationCodeResult: List<VerificationCodeResult>

){
}
