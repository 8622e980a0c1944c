/*
 * Carries a list of PrintReasonModel entries beside an integer IsError flag, an ErrorDescription
 * and a Message.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every field is nullable, so a reply that lacks any of these keys still decodes.
 */
data class PrintReasonsResult(

    @SerializedName("Entity") var entity: ArrayList<PrintReasonModel>?,
    @SerializedName("ErrorDescription") var errorDescription: String?,
    @SerializedName("IsError") var isError: Int?,
    @SerializedName("Message") var message: String?
)
