/*
 * Holds one record decoded by Gson from a JSON object, with each key copied into the property
 * annotated with that exact name. Nothing here parses, checks or converts values: dates stay as
 * raw strings, and each amount keeps its declared Int, Long or Double type. The single data class
 * carries all the state, and Kotlin generates equals, hashCode, copy, toString and componentN
 * functions over every constructor property. Nothing needs to be called in any order, since the
 * object is built whole and its properties are read-only vals.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

/**
 * Each property's JSON key is fixed by its SerializedName annotation, so renaming a Kotlin
 * property does not change the key it reads. Keys that differ only in spelling or underscores,
 * such as AdditionalExpenses and Additional_Expenses, are separate fields, and Gson fills only the
 * ones present in the payload. Gson builds the object reflectively and skips Kotlin's null checks,
 * so the two List properties can still be null at runtime when their keys are missing. A
 * fractional JSON number sent to an Int property, such as 12.5, makes parsing throw instead of
 * being rounded.
 */
data class NajmRMIEntity(
    @SerializedName("AccidentDate")
    val AccidentDate: String?,
    @SerializedName("AccidentHijriDate")
    val AccidentHijriDate: String?,
    @SerializedName("ActionCodeID")
    val ActionCodeID: Int?,
    @SerializedName("ActionCodeVal")
    val ActionCodeVal: Int?,
    @SerializedName("ActionDateTime")
    val ActionDateTime: String?,
    @SerializedName("ActionDepartment")
    val ActionDepartment: String?,
    @SerializedName("ActionID")
    val ActionID: Int?,
    @SerializedName("ActionedBy")
    val ActionedBy: Int?,
    @SerializedName("AdditionalExpenses")
    val AdditionalExpenses: Int?,
    @SerializedName("Additional_Expenses")
    val Additional_Expenses: Int?,
    @SerializedName("AfterAccidentValue")
    val AfterAccidentValue: Int?,
    @SerializedName("ApprovedBy")
    val ApprovedBy: Int?,
    @SerializedName("BeforeAccidentValue")
    val BeforeAccidentValue: Int?,
    @SerializedName("CRBankID")
    val CRBankID: Int?,
    @SerializedName("CRCommentID")
    val CRCommentID: Int?,
    @SerializedName("CRDisableReason")
    val CRDisableReason: String?,
    @SerializedName("CRDocDeliveryStatusID")
    val CRDocDeliveryStatusID: Int?,
    @SerializedName("CRDocuments")
    val CRDocuments: String?,
    @SerializedName("CRHistoryId")
    val CRHistoryId: Int?,
    @SerializedName("CRId")
    val CRId: Int?,
    @SerializedName("CRMissedDocuments")
    val CRMissedDocuments: String?,
    @SerializedName("CRNumber")
    val CRNumber: String?,
    @SerializedName("CRRecoveryStageID")
    val CRRecoveryStageID: Int?,
    @SerializedName("CRRegisterationDate")
    val CRRegisterationDate: String?,
    @SerializedName("CRRejectionReasonIDs")
    val CRRejectionReasonIDs: String?,
    @SerializedName("CRRequestID")
    val CRRequestID: Int?,
    @SerializedName("CRRequestResultId")
    val CRRequestResultId: Int?,
    @SerializedName("CRStageDate")
    val CRStageDate: String?,
    @SerializedName("CRStageID")
    val CRStageID: Int?,
    @SerializedName("CRStatusDate")
    val CRStatusDate: String?,
    @SerializedName("CRStatusID")
    val CRStatusID: Int?,
    @SerializedName("CRTypeDetailIDs")
    val CRTypeDetailIDs: String?,
    @SerializedName("CRTypeID")
    val CRTypeID: Int?,
    @SerializedName("CRUserDepartment")
    val CRUserDepartment: Int?,
    @SerializedName("CalculateBy")
    val CalculateBy: String?,
    @SerializedName("CalculateDiscountBy")
    val CalculateDiscountBy: String?,
    @SerializedName("CalculationMethod")
    val CalculationMethod: String?,
    @SerializedName("CalculationType")
    val CalculationType: String?,
    @SerializedName("CancellationReason")
    val CancellationReason: String?,
    @SerializedName("CaseInfoId")
    val CaseInfoId: Int?,
    @SerializedName("CasePartyId")
    val CasePartyId: Int?,
    @SerializedName("CaseType")
    val CaseType: Int?,
    @SerializedName("CategoryIDs")
    val CategoryIDs: String?,
    @SerializedName("CheckAmount")
    val CheckAmount: Int?,
    @SerializedName("CheckCourierID")
    val CheckCourierID: Int?,
    @SerializedName("CheckReceivingDateTime")
    val CheckReceivingDateTime: String?,
    @SerializedName("CheckRefrenceNumber")
    val CheckRefrenceNumber: String?,
    @SerializedName("CheckSendingDateTime")
    val CheckSendingDateTime: String?,
    @SerializedName("CheckShipmentNo")
    val CheckShipmentNo: String?,
    @SerializedName("CityID")
    val CityID: Int?,
    @SerializedName("ClaimAmount")
    val ClaimAmount: Double?,
    @SerializedName("ClaimFormByteArray")
    val ClaimFormByteArray: String?,
    @SerializedName("ClaimSourceId")
    val ClaimSourceId: String?,
    @SerializedName("ClaimSubmitionDate")
    val ClaimSubmitionDate: String?,
    @SerializedName("ClaimantCasePartyID")
    val ClaimantCasePartyID: String?,
    @SerializedName("ClaimantID")
    val ClaimantID: String?,
    @SerializedName("ClaimantLegalStatusID")
    val ClaimantLegalStatusID: Int?,
    @SerializedName("ClaimantName")
    val ClaimantName: String?,
    @SerializedName("ClientDays")
    val ClientDays: Int?,
    @SerializedName("Comments")
    val Comments: String?,
    @SerializedName("ComputerCheckupAmount")
    val ComputerCheckupAmount: Int?,
    @SerializedName("CourierID")
    val CourierID: Int?,
    @SerializedName("CourrierCompanyID")
    val CourrierCompanyID: Int?,
    @SerializedName("CreatedBy")
    val CreatedBy: Int?,
    @SerializedName("CreatedDateTime")
    val CreatedDateTime: String?,
    @SerializedName("Culture")
    val Culture: String?,
    @SerializedName("CustomID")
    val CustomID: Int?,
    @SerializedName("DACaseNumber")
    val DACaseNumber: String?,
    @SerializedName("DisplayArabicVehiclePlateNumber")
    val DisplayArabicVehiclePlateNumber: String?,
    @SerializedName("DisplayEnglishVehiclePlateNumber")
    val DisplayEnglishVehiclePlateNumber: String?,
    @SerializedName("DriverBirthDateGeregorin")
    val DriverBirthDateGeregorin: String?,
    @SerializedName("DriverBirthDateGregorian")
    val DriverBirthDateGregorian: String?,
    @SerializedName("DriverBirthDateHijra")
    val DriverBirthDateHijra: String?,
    @SerializedName("DriverID")
    val DriverID: Long?,
    @SerializedName("DriverName")
    val DriverName: String?,
    @SerializedName("DriverPhone")
    val DriverPhone: String?,
    @SerializedName("EStageDate")
    val EStageDate: String?,
    @SerializedName("EStageID")
    val EStageID: Int?,
    @SerializedName("EncryptedCRId")
    val EncryptedCRId: String?,
    @SerializedName("EstimateClaimAmountId")
    val EstimateClaimAmountId: Int?,
    @SerializedName("Evaluation_1")
    val Evaluation_1: Int?,
    @SerializedName("Evaluation_2")
    val Evaluation_2: Int?,
    @SerializedName("Evaluation_3")
    val Evaluation_3: Int?,
    @SerializedName("FinalAmount")
    val FinalAmount: Double?,
    @SerializedName("FinalAssessmentCost")
    val FinalAssessmentCost: Int?,
    @SerializedName("FirstReadDatetime")
    val FirstReadDatetime: String?,
    @SerializedName("FromClient")
    val FromClient: Boolean?,
    @SerializedName("FromNajm")
    val FromNajm: Boolean?,
    @SerializedName("IBANNumber")
    val IBANNumber: String?,
    @SerializedName("ICReferenceNo")
    val ICReferenceNo: String?,
    @SerializedName("IndicatorCode")
    val IndicatorCode: String?,
    @SerializedName("InsuranceCityBranchID")
    val InsuranceCityBranchID: Int?,
    @SerializedName("InsuranceComapnyEmailId")
    val InsuranceComapnyEmailId: String?,
    @SerializedName("InsuranceCompany")
    val InsuranceCompany: String?,
    @SerializedName("InsuranceCompanyEmailId")
    val InsuranceCompanyEmailId: String?,
    @SerializedName("InsuranceCompanyID")
    val InsuranceCompanyID: Int?,
    @SerializedName("InsuranceCompanyName")
    val InsuranceCompanyName: String?,
    @SerializedName("InsuranceCustomNo")
    val InsuranceCustomNo: String?,
    @SerializedName("InsurancePhone")
    val InsurancePhone: String?,
    @SerializedName("InsurancePolicyNo")
    val InsurancePolicyNo: String?,
    @SerializedName("InsurnaceCustomNo")
    val InsurnaceCustomNo: String?,
    @SerializedName("IsActive")
    val IsActive: Boolean?,
    @SerializedName("IsApprove")
    val IsApprove: Boolean?,
    @SerializedName("IsCancel")
    val IsCancel: Boolean?,
    @SerializedName("IsComprehensive")
    val IsComprehensive: Boolean?,
    @SerializedName("IsDiscount")
    val IsDiscount: Boolean?,
    @SerializedName("IsFraud")
    val IsFraud: Boolean?,
    @SerializedName("IsFromDASystem")
    val IsFromDASystem: Boolean?,
    @SerializedName("IsFromNajmCare")
    val IsFromNajmCare: Boolean?,
    @SerializedName("IsNajmCase")
    val IsNajmCase: Boolean?,
    @SerializedName("IsPartyInsured")
    val IsPartyInsured: Boolean?,
    @SerializedName("IsReadInsurance")
    val IsReadInsurance: Boolean?,
    @SerializedName("IsReadNajm")
    val IsReadNajm: Boolean?,
    @SerializedName("IsRecovery")
    val IsRecovery: Boolean?,
    @SerializedName("IsTasweahClaim")
    val IsTasweahClaim: Boolean?,
    @SerializedName("IsWorkShopClient")
    val IsWorkShopClient: Boolean?,
    @SerializedName("LastRequestDateTime")
    val LastRequestDateTime: String?,
    @SerializedName("LiabilityPercentage")
    val LiabilityPercentage: Int?,
    @SerializedName("LiableCasePartyID")
    val LiableCasePartyID: Int?,
    @SerializedName("LiablePartyDriverID")
    val LiablePartyDriverID: Int?,
    @SerializedName("LiablePartyDriverName")
    val LiablePartyDriverName: String?,
    @SerializedName("LiablePartyOwnerID")
    val LiablePartyOwnerID: Int?,
    @SerializedName("LiablePartyOwnerMobileNumber")
    val LiablePartyOwnerMobileNumber: String?,
    @SerializedName("LiablePartyOwnerName")
    val LiablePartyOwnerName: String?,
    @SerializedName("ListMissedArabicCRDocuments")
    val ListMissedArabicCRDocuments: List<MissedArabicCRDocuments>,
    @SerializedName("ListMissedEnglishCRDocuments")
    val ListMissedEnglishCRDocuments: List<MissedEnglishCRDocuments>,
    @SerializedName("NajmCareReferenceNumber")
    val NajmCareReferenceNumber: String?,
    @SerializedName("NajmCaseNo")
    val NajmCaseNo: String?,
    @SerializedName("NajmDays")
    val NajmDays: Int?,
    @SerializedName("NegotiateAmount")
    val NegotiateAmount: Int?,
    @SerializedName("NegotiationAmountReason")
    val NegotiationAmountReason: Int?,
    @SerializedName("OTP")
    val OTP: Int?,
    @SerializedName("OtherAmount")
    val OtherAmount: Int?,
    @SerializedName("PaidAmount")
    val PaidAmount: Int?,
    @SerializedName("PaymentDateTime")
    val PaymentDateTime: String?,
    @SerializedName("PaymentType")
    val PaymentType: Int?,
    @SerializedName("PolicySequenceNumber")
    val PolicySequenceNumber: String?,
    @SerializedName("PolicyStartDate")
    val PolicyStartDate: String?,
    @SerializedName("ReportNo")
    val ReportNo: Int?,
    @SerializedName("RequestInfoDateTime")
    val RequestInfoDateTime: String?,
    @SerializedName("RequestInfoFlag")
    val RequestInfoFlag: Boolean?,
    @SerializedName("ReserveAmount")
    val ReserveAmount: Int?,
    @SerializedName("SaudiPlateType")
    val SaudiPlateType: Int?,
    @SerializedName("SendDocumentDate")
    val SendDocumentDate: String?,
    @SerializedName("ShipmentTrackingNo")
    val ShipmentTrackingNo: String?,
    @SerializedName("ShipmentTransactionID")
    val ShipmentTransactionID: Int?,
    @SerializedName("SignatureImagePath")
    val SignatureImagePath: String?,
    @SerializedName("SourceID")
    val SourceID: Int?,
    @SerializedName("SpareParts")
    val SpareParts: Int?,
    @SerializedName("SparePartsAmount")
    val SparePartsAmount: Int?,
    @SerializedName("SparePartsDiscount")
    val SparePartsDiscount: Int?,
    @SerializedName("TasweahCRNumber")
    val TasweahCRNumber: String?,
    @SerializedName("TasweahClaimStartDate")
    val TasweahClaimStartDate: String?,
    @SerializedName("TowingservicesAmount")
    val TowingservicesAmount: Int?,
    @SerializedName("UpdatedDateTime")
    val UpdatedDateTime: String?,
    @SerializedName("Updatedby")
    val Updatedby: Int?,
    @SerializedName("Valuation1")
    val Valuation1: Int?,
    @SerializedName("Valuation2")
    val Valuation2: Int?,
    @SerializedName("Valuation3")
    val Valuation3: Int?,
    @SerializedName("VehicleId")
    val VehicleId: Int?,
    @SerializedName("VehicleManufactureYearID")
    val VehicleManufactureYearID: Int?,
    @SerializedName("VehicleOwnerEmailID")
    val VehicleOwnerEmailID: String?,
    @SerializedName("VehicleOwnerID")
    val VehicleOwnerID: String?,
    @SerializedName("VehicleOwnerMobileNo")
    val VehicleOwnerMobileNo: String?,
    @SerializedName("VehicleOwnerName")
    val VehicleOwnerName: String?,
    @SerializedName("VehiclePlateNo")
    val VehiclePlateNo: String?,
    @SerializedName("VehiclePlateTypeID")
    val VehiclePlateTypeID: Int?,
    @SerializedName("VehicleRegistration")
    val VehicleRegistration: Boolean?,
    @SerializedName("VehicleRegistrationNo")
    val VehicleRegistrationNo: String?,
    @SerializedName("VehicleSequenceNumber")
    val VehicleSequenceNumber: Int?
)
