/*
 * Gson fills this from the JSON keys named in each SerializedName: an error flag, message texts,
 * BankEntity records and a party count.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetBank(
    @SerializedName("IsError")
    val isError: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorDescription")
    val errorDescription: String,
    @SerializedName("Entity")
    val entity: List<BankEntity>,
    @SerializedName("NoOfParties")
    val noOfParties: Int
)
