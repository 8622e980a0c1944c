package com.dradario.publicapp.ui.antifraud

import com.google.gson.annotations.SerializedName

/** The anti-fraud categories' reply (GetTicketSubCategories): a code, the server's message and the categories. */
class SAPAllTicketSubCategoryResponse(
    @SerializedName("GetTicketSubCategoriesResult")
    val data: Status
) {
    class Status(
        @SerializedName("Code")
        val code: Int,
        @SerializedName("Message")
        val message: String?,
        @SerializedName("Data")
        val data: core.CategoryData?
    )
}

/** The view model's names for the report it builds and for the kinds of report listed. */
typealias TicketSubmission = core.AntiFraudModel
typealias AttachmentItem = core.SubCategory
