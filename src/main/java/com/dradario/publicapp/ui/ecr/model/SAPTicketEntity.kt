/*
 * Gson-mapped wrapper for the ticket category list, which stays null when its JSON key is absent.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

data class SAPTicketEntity(
    @SerializedName("TicketAllCategoryWithSubCategories")
    val ticketAllCategoryWithSubCategories: List<TicketCategory>? = null
)
