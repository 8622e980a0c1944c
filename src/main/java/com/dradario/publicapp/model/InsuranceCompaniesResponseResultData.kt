/*
 * Every property is nullable, so readers must null-check each one, including the Entity company
 * list and the item and page counts.
 */
package com.dradario.publicapp.model

import java.util.ArrayList

data class InsuranceCompaniesResponseResultData(
    val AdditionalData: Any?,
    val Entity: ArrayList<InsuranceCompanyEntity>?,
    val ErrorDescription: String?,
    val IsError: Int?,
    val ItemCount: Int?,
    val Message: String?,
    val Status: Int?,
    val TotalItem: Int?,
    val TotalPages: Int?
)
