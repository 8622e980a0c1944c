/*
 * Single-property wrapper; the property shares the class name and holds the data object.
 */
package com.dradario.publicapp.model

data class InsuranceCompaniesResponseResult(
    val InsuranceCompaniesResponseResult: InsuranceCompaniesResponseResultData
)
