/*
 * Response envelope carrying a list of BranchEntity items plus error, status and paging fields.
 */
package com.dradario.publicapp.model

data class ObjectionCitiesResponseResult(
    val AdditionalData: Any,
    val Entity: List<BranchEntity>,
    val ErrorDescription: String,
    val IsError: Int,
    val ItemCount: Int,
    val Message: String,
    val Status: Int,
    val TotalItem: Int,
    val TotalPages: Int
)
