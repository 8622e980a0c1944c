/*
 * Vehicle and insurance policy fields of an accident report; only the manufacturer is an int,
 * while the other ids and dates are strings.
 */
package com.dradario.publicapp.model.reportaccidentrequest

data class RemoteVehiclePolicyData(
    var ManufactureId: Int,
    var ModelId: String,
    var YearId: String,
    var PlateNumber: String,
    var InsuranceCoverageId: String,
    var InsuranceCompanyNameId: String,
    var PolicyNumber: String,//    رقم البوليصة
    var EffectiveDate: String,//    تاريح سريانالبوليصة
    var ExpiryDate: String,//    تاريخ انتهائهاالبوليصة
    var SequenceNumber: String
)
