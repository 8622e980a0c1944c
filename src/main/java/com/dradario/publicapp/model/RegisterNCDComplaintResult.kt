/*
 * Reads the same RegisterComplaint shape from the InsertNCDTicketsResult key instead.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

class RegisterNCDComplaintResult(
    @SerializedName("InsertNCDTicketsResult")
    val registerComplaintResult: RegisterComplaint
)
