/*
 * Top-level accident report body that bundles the accident, statement, licence, policy and
 * registration sections, one object each.
 */
package com.dradario.publicapp.model.reportaccidentrequest

data class ReportAccidentRemoteSurveyingRequest(
    var AccidentData: RemoteAccidentData,
    var AccidentStatement: RemoteAccidentStatement,
    var DrivingLicense: RemoteDrivingLicense,
    var VehiclePolicyData: RemoteVehiclePolicyData,
    var VehicleRegistration: VehicleRegistrationData
)
