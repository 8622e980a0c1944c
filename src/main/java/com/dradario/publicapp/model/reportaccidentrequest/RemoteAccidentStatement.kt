/*
 * Holds an accident statement with only non-null fields. The reason ID, damaged parts and accident
 * time are plain strings whose format the caller sets.
 */
package com.dradario.publicapp.model.reportaccidentrequest

data class RemoteAccidentStatement(
        var ReasonOfAccidentId: String,
        var DirectionOfStreetId: Int,
        var DamagePartIds: String,
        var IsReportAccidentRealTime: Boolean,
        var IsThereAnyOldDamage: Boolean,
        var StatementDescription: String,
        var DateTimeOfAccident: String,
        var OldDamageDescription: String
)
