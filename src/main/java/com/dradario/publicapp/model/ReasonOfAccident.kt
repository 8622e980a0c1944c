/*
 * Links an accident reason's id and name to a case type id.
 */
package com.dradario.publicapp.model

data class ReasonOfAccident(
    var CaseTypeId: Int?,
    var ReasonOfAccidentId: Int?,
    var ReasonOfAccidentName: String?
)
