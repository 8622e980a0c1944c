/*
 * Gson wrapper that reads the GetObjectionStatementPDFResult key into a GetObjectionStatementPDF,
 * giving access to its Entity string.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class GetObjectionStatementPDFResult(
    @SerializedName("GetObjectionStatementPDFResult")
    val getObjectionStatementPDF: GetObjectionStatementPDF,
)
