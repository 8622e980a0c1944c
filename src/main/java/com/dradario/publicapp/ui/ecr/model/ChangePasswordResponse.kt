/*
 * Gson-mapped wrapper for the ECRChangePasswordResult object in a change-password reply.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class ChangePasswordResponse
    (
    @SerializedName("ECRChangePasswordResult")
    val ecrChangePasswordResult: ECRChangePasswordResult,
)
