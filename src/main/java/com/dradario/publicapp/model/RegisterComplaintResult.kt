/*
 * Wraps a RegisterComplaint that arrives under the JSON key RegisterComplaintResult.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

class RegisterComplaintResult(
    @SerializedName("RegisterComplaintResult")
    val registerComplaintResult: RegisterComplaint
)
