/*
 * Gson fills this class from a JSON response by the SerializedName keys, giving a record count,
 * error fields and a list of CasePartyEntity items.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetCasePartyDetails(
    @SerializedName("TotalRecords") val totalRecords:Int,
    @SerializedName("IsError")val isError:Int,
    @SerializedName("Message")val message:String,
    @SerializedName("ErrorDescription")val errorDescription:String,
    @SerializedName("Entity")val entity:List<CasePartyEntity>

)
