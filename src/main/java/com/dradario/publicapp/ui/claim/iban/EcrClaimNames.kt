package com.dradario.publicapp.ui.claim.iban

import com.dradario.publicapp.ui.ecr.model.ClaimSubmitRequestResult

// The ECR claim screens read the claim request's fields under these names.
val ClaimSubmitRequestResult.CRNumber get() = cRNumber
val ClaimSubmitRequestResult.CRBankId get() = cRBankId
val ClaimSubmitRequestResult.ClaimRequestedCrId get() = claimRequestedCrId
val ClaimSubmitRequestResult.ErrorDescription get() = errorDescription
val ClaimSubmitRequestResult.PDFReport get() = pDFReport

// The unfinished ECR claim (ClaimECRFragment) reads these.
val com.dradario.publicapp.ui.ecr.model.Entity.crBankId get() = cRBankId
val com.dradario.publicapp.ui.ecr.model.Entity.ibanNumber get() = iBANNumber
val com.dradario.publicapp.ui.ecr.model.Entity.pdfReport get() = pDFReport
var com.dradario.publicapp.customviews.IBANNumberController.IBANNumber: String
    get() = iBANNumber
    set(value) = setIBANNumber(value)
val com.dradario.publicapp.model.CasePartyEntity.dACaseID get() = DACaseID
