package com.dradario.publicapp.model.reportaccidentrequest

/**
 * Every field is nullable, so callers must handle a missing CaseNumber or CaseInfoId. The
 * registration time stays an unparsed String.
 */
data class SuccessResponse(
    var CaseInfoId: String?,
    var CaseNumber: String?,
    var CaseRegistrationTime: String?
)
