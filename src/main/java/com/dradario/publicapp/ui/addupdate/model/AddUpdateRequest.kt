/*
 * Carries the fields sent to add a ticket or update one, including an identity type, the current
 * and new mobile numbers, and a case type.
 */
package com.dradario.publicapp.ui.addupdate.model

data class AddUpdateRequest(
    val identityTypeId: Int,
    val govtId: String,
    val customerName: String,
    val mobileNumber: String,
    val email: String,
    val ticketCategory: String,
    val ticketSubCategory: String,
    val caseNumber: String,
    val reason: String,
    val ticketCityId: Int,
    val newMobileNumber: String,
    val newCaseTypeId: String
)
