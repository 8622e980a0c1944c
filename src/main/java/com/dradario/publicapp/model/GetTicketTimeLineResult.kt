/*
 * Gson fills this ticket timeline payload: an integer error flag, a message, an error description,
 * the list of GetTicketEntity steps and a party count.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetTicketTimeLineResult (

    @SerializedName("IsError"          ) val IsError          : Int,
    @SerializedName("Message"          ) val Message          : String,
    @SerializedName("ErrorDescription" ) val errorDescription : String,
    @SerializedName("Entity"           ) val entity           : List<GetTicketEntity>,
    @SerializedName("NoOfParties"      ) val noOfParties      : Int
)
