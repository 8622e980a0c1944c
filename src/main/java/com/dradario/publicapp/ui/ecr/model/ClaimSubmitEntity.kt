/*
 * Holds one flat record of scalar fields, two lists and one nullable phone string, each bound by
 * Gson to the exact JSON key in its @SerializedName annotation rather than to the Kotlin property
 * name. Dates and several amounts are kept as raw strings and are not parsed or checked here, so
 * their format is set by whatever writes or reads the JSON. Beyond what a data class generates,
 * the class has no methods, so its equality, hashing, copy and string form all cover every
 * constructor property in declaration order.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

/**
 * Keys match by annotation string and are case-sensitive, so near-alike keys such as
 * InsuranceCompanyEmailId and InsuranceComapnyEmailId, or Valuation1 and Evaluation_1, are
 * separate JSON entries bound to separate properties, and editing either spelling unbinds that
 * field. Int properties take only whole JSON numbers: 12.5 for PaidAmount makes Gson fail, while
 * FinalAmount, a Double, accepts it. Only insurancePhone is declared nullable, but Gson fills
 * properties by reflection without this constructor, so a key missing from the JSON leaves null in
 * any reference property and 0 or false in numeric and boolean ones.
 */
data class ClaimSubmitEntity(

    @SerializedName("IsCorporateClaim")
    val isCorporateClaim: Boolean,
    @SerializedName("CorporateOwnerId")
    val corporateOwnerId: Int,
    @SerializedName("CaseType")
    val caseType: Int,
    @SerializedName("CRId")
    val cRId: Int,
    @SerializedName("CRHistoryId")
    val cRHistoryId: Int,
    @SerializedName("CRNumber")
    val cRNumber: String,
    @SerializedName("CRRegisterationDate")
    val cRRegisterationDate: String,
    @SerializedName("CRStatusID")
    val cRStatusID: Int,
    @SerializedName("CRStatusDate")
    val cRStatusDate: String,
    @SerializedName("CRStageID")
    val cRStageID: Int,
    @SerializedName("ActionID")
    val actionID: Int,
    @SerializedName("ActionCodeID")
    val actionCodeID: Int,
    @SerializedName("ActionCodeVal")
    val actionCodeVal: Int,
    @SerializedName("ActionDateTime")
    val actionDateTime: String,
    @SerializedName("CRStageDate")
    val cRStageDate: String,
    @SerializedName("IsNajmCase")
    val isNajmCase: Boolean,
    @SerializedName("NajmCaseNo")
    val najmCaseNo: String,
    @SerializedName("CRTypeID")
    val cRTypeID: Int,
    @SerializedName("CRTypeDetailIDs")
    val cRTypeDetailIDs: String,
    @SerializedName("IsComprehensive")
    val isComprehensive: Boolean,
    @SerializedName("CRDocuments")
    val cRDocuments: String,
    @SerializedName("ClaimAmount")
    val claimAmount: String,
    @SerializedName("AccidentDate")
    val accidentDate: String,
    @SerializedName("DriverName")
    val driverName: String,
    @SerializedName("DriverID")
    val driverID: String,
    @SerializedName("DriverPhone")
    val driverPhone: String,
    @SerializedName("VehicleOwnerName")
    val vehicleOwnerName: String,
    @SerializedName("VehicleOwnerID")
    val vehicleOwnerID: String,
    @SerializedName("VehicleOwnerEmailID")
    val vehicleOwnerEmailID: String,
    @SerializedName("VehicleOwnerMobileNo")
    val vehicleOwnerMobileNo: String,
    @SerializedName("VehicleRegistrationNo")
    val vehicleRegistrationNo: String,
    @SerializedName("VehiclePlateTypeID")
    val vehiclePlateTypeID: Int,
    @SerializedName("ClaimantName")
    val claimantName: String,
    @SerializedName("ClaimantID")
    val claimantID: String,
    @SerializedName("InsuranceCompanyID")
    val insuranceCompanyID: Int,
    @SerializedName("InsuranceCompanyEmailId")
    val insuranceCompanyEmailId: String,
    @SerializedName("InsuranceCustomNo")
    val insuranceCustomNo: String,
    @SerializedName("InsurancePolicyNo")
    val insurancePolicyNo: String,
    @SerializedName("VehiclePlateNo")
    val vehiclePlateNo: String,
    @SerializedName("InsuranceComapnyEmailId")
    val insuranceComapnyEmailId: String,
    @SerializedName("LiabilityPercentage")
    val liabilityPercentage: Int,
    @SerializedName("InsuranceCityBranchID")
    val insuranceCityBranchID: Int,
    @SerializedName("CityID")
    val cityID: Int,
    @SerializedName("ReportNo")
    val reportNo: String,
    @SerializedName("DriverBirthDateGeregorin")
    val driverBirthDateGeregorin: String,
    @SerializedName("DriverBirthDateHijra")
    val driverBirthDateHijra: String,
    @SerializedName("InsurnaceCustomNo")
    val insurnaceCustomNo: String,
    @SerializedName("CreatedBy")
    val createdBy: Int,
    @SerializedName("CreatedDateTime")
    val createdDateTime: String,
    @SerializedName("Updatedby")
    val updatedby: Int,
    @SerializedName("UpdatedDateTime")
    val updatedDateTime: String,
    @SerializedName("ActionedBy")
    val actionedBy: Int,
    @SerializedName("ActionDepartment")
    val actionDepartment: String,
    @SerializedName("CRMissedDocuments")
    val cRMissedDocuments: String,
    @SerializedName("IsActive")
    val isActive: Boolean,
    @SerializedName("FromNajm")
    val fromNajm: Boolean,
    @SerializedName("FromClient")
    val fromClient: Boolean,
    @SerializedName("CategoryIDs")
    val categoryIDs: String,
    @SerializedName("RequestInfoDateTime")
    val requestInfoDateTime: String,
    @SerializedName("NegotiateAmount")
    val negotiateAmount: Int,
    @SerializedName("PaidAmount")
    val paidAmount: Int,
    @SerializedName("CheckAmount")
    val checkAmount: Int,
    @SerializedName("SendDocumentDate")
    val sendDocumentDate: String,
    @SerializedName("ShipmentTransactionID")
    val shipmentTransactionID: Int,
    @SerializedName("CourrierCompanyID")
    val courrierCompanyID: Int,
    @SerializedName("CheckRefrenceNumber")
    val checkRefrenceNumber: String,
    @SerializedName("CheckSendingDateTime")
    val checkSendingDateTime: String,
    @SerializedName("CheckReceivingDateTime")
    val checkReceivingDateTime: String,
    @SerializedName("PaymentType")
    val paymentType: Int,
    @SerializedName("IBANNumber")
    val iBANNumber: String,
    @SerializedName("IsReadInsurance")
    val isReadInsurance: Boolean,
    @SerializedName("PaymentDateTime")
    val paymentDateTime: String,
    @SerializedName("CRDocDeliveryStatusID")
    val cRDocDeliveryStatusID: Int,
    @SerializedName("IsReadNajm")
    val isReadNajm: Boolean,
    @SerializedName("ClientDays")
    val clientDays: Int,
    @SerializedName("NajmDays")
    val najmDays: Int,
    @SerializedName("LastRequestDateTime")
    val lastRequestDateTime: String,
    @SerializedName("FirstReadDatetime")
    val firstReadDatetime: String,
    @SerializedName("CRRejectionReasonIDs")
    val cRRejectionReasonIDs: String,
    @SerializedName("CRBankID")
    val cRBankID: Int,
    @SerializedName("IndicatorCode")
    val indicatorCode: String,
    @SerializedName("VehicleManufactureYearID")
    val vehicleManufactureYearID: Int,
    @SerializedName("VehicleSequenceNumber")
    val vehicleSequenceNumber: String,
    @SerializedName("CustomID")
    val customID: String,
    @SerializedName("SaudiPlateType")
    val saudiPlateType: Int,
    @SerializedName("CRDisableReason")
    val cRDisableReason: String,
    @SerializedName("VehicleRegistration")
    val vehicleRegistration: Boolean,
    @SerializedName("IsFraud")
    val isFraud: Boolean,
    @SerializedName("ICReferenceNo")
    val iCReferenceNo: String,
    @SerializedName("CourierID")
    val courierID: Int,
    @SerializedName("ShipmentTrackingNo")
    val shipmentTrackingNo: String,
    @SerializedName("IsRecovery")
    val isRecovery: Boolean,
    @SerializedName("CRRecoveryStageID")
    val cRRecoveryStageID: Int,
    @SerializedName("LiablePartyOwnerMobileNumber")
    val liablePartyOwnerMobileNumber: String,
    @SerializedName("LiablePartyOwnerName")
    val liablePartyOwnerName: String,
    @SerializedName("LiablePartyOwnerID")
    val liablePartyOwnerID: Int,
    @SerializedName("LiablePartyDriverName")
    val liablePartyDriverName: String,
    @SerializedName("LiablePartyDriverID")
    val liablePartyDriverID: Int,
    @SerializedName("ClaimantCasePartyID")
    val claimantCasePartyID: Int,
    @SerializedName("LiableCasePartyID")
    val liableCasePartyID: Int,
    @SerializedName("IsCancel")
    val isCancel: Boolean,
    @SerializedName("CancellationReason")
    val cancellationReason: String,
    @SerializedName("ReserveAmount")
    val reserveAmount: Int,
    @SerializedName("NegotiationAmountReason")
    val negotiationAmountReason: Int,
    @SerializedName("CRRequestResultId")
    val cRRequestResultId: Int,
    @SerializedName("ClaimSubmitionDate")
    val claimSubmitionDate: String,
    @SerializedName("CasePartyId")
    val casePartyId: Int,
    @SerializedName("IsPartyInsured")
    val isPartyInsured: Boolean,
    @SerializedName("IsApprove")
    val isApprove: Boolean,
    @SerializedName("ApprovedBy")
    val approvedBy: Int,
    @SerializedName("AccidentHijriDate")
    val accidentHijriDate: String,
    @SerializedName("IsFromNajmCare")
    val isFromNajmCare: Boolean,
    @SerializedName("NajmCareReferenceNumber")
    val najmCareReferenceNumber: String,
    @SerializedName("DACaseNumber")
    val dACaseNumber: String,
    @SerializedName("RequestInfoFlag")
    val requestInfoFlag: Boolean,
    @SerializedName("CheckCourierID")
    val checkCourierID: Int,
    @SerializedName("CheckShipmentNo")
    val checkShipmentNo: String,
    @SerializedName("IsWorkShopClient")
    val isWorkShopClient: Boolean,
    @SerializedName("Valuation1")
    val valuation1: Int,
    @SerializedName("Valuation2")
    val valuation2: Int,
    @SerializedName("Valuation3")
    val valuation3: Int,
    @SerializedName("BeforeAccidentValue")
    val beforeAccidentValue: Int,
    @SerializedName("AfterAccidentValue")
    val afterAccidentValue: Int,
    @SerializedName("CalculationType")
    val calculationType: String,
    @SerializedName("CalculationMethod")
    val calculationMethod: String,
    @SerializedName("SpareParts")
    val spareParts: Int,
    @SerializedName("EstimateClaimAmountId")
    val estimateClaimAmountId: Int,
    @SerializedName("CalculateBy")
    val calculateBy: String,
    @SerializedName("IsDiscount")
    val isDiscount: Boolean,
    @SerializedName("CalculateDiscountBy")
    val calculateDiscountBy: String,
    @SerializedName("SparePartsDiscount")
    val sparePartsDiscount: Int,
    @SerializedName("AdditionalExpenses")
    val additionalExpenses: Int,
    @SerializedName("FinalAmount")
    val finalAmount: Double,
    @SerializedName("CRCommentID")
    val cRCommentID: Int,
    @SerializedName("Comments")
    val comments: String,
    @SerializedName("CRUserDepartment")
    val cRUserDepartment: Int,
    @SerializedName("SignatureImagePath")
    val signatureImagePath: String,
    @SerializedName("IsFromDASystem")
    val isFromDASystem: Boolean,
    @SerializedName("IsTasweahClaim")
    val isTasweahClaim: Boolean,
    @SerializedName("TasweahCRNumber")
    val tasweahCRNumber: String,
    @SerializedName("PolicyStartDate")
    val policyStartDate: String,
    @SerializedName("TasweahClaimStartDate")
    val tasweahClaimStartDate: String,
    @SerializedName("PolicySequenceNumber")
    val policySequenceNumber: String,
    @SerializedName("CaseInfoId")
    val caseInfoId: Int,
    @SerializedName("ClaimSourceId")
    val claimSourceId: Int,
    @SerializedName("VehicleId")
    val vehicleId: Int,
    @SerializedName("FinalAssessmentCost")
    val finalAssessmentCost: Int,
    @SerializedName("OTP")
    val oTP: Int,
    @SerializedName("CRRequestID")
    val cRRequestID: Int,
    @SerializedName("DriverBirthDateGregorian")
    val driverBirthDateGregorian: String,
    @SerializedName("EncryptedCRId")
    val encryptedCRId: String,
    @SerializedName("Evaluation_1")
    val evaluation_1: Int,
    @SerializedName("Evaluation_2")
    val evaluation_2: Int,
    @SerializedName("Evaluation_3")
    val evaluation_3: Int,
    @SerializedName("SparePartsAmount")
    val sparePartsAmount: Int,
    @SerializedName("Additional_Expenses")
    val additional_Expenses: Int,
    @SerializedName("InsuranceCompany")
    val insuranceCompany: String,
    @SerializedName("DisplayEnglishVehiclePlateNumber")
    val displayEnglishVehiclePlateNumber: String,
    @SerializedName("DisplayArabicVehiclePlateNumber")
    val displayArabicVehiclePlateNumber: String,
    @SerializedName("InsurancePhone")
    val insurancePhone: String?,
    @SerializedName("ListMissedEnglishCRDocuments")
    val listMissedEnglishCRDocuments: List<ListMissedEnglishCRDocuments>,
    @SerializedName("ListMissedArabicCRDocuments")
    val listMissedArabicCRDocuments: List<ListMissedArabicCRDocuments>,
    @SerializedName("ClaimFormByteArray")
    val claimFormByteArray: String,
    @SerializedName("InsuranceCompanyName")
    val insuranceCompanyName: String,
    @SerializedName("InsuranceCompanyType")
    val insuranceCompanyType: String,
    @SerializedName("ClaimantLegalStatusID")
    val claimantLegalStatusID: Int,
    @SerializedName("EStageID")
    val eStageID: Int,
    @SerializedName("EStageDate")
    val eStageDate: String,
    @SerializedName("SourceID")
    val sourceID: Int,
    @SerializedName("Culture")
    val culture: String,
    @SerializedName("BankName")
    val bankName: String
)
