/*
 * Pairs a numeric disability ID with its display name.
 */
package com.dradario.publicapp.ui.ecr.model

data class DisabilityType (
    val DisabilityID: Int,
    val DisabilityName: String
)
