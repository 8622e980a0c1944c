/*
 * Pairs a direction id with its name; both may be null and reassigned.
 */
package com.dradario.publicapp.model

data class DirectionMaster(
    var DirectionId: Int?,
    var DirectionName:  String?,
)
