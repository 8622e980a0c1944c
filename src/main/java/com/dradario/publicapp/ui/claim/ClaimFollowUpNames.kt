/*
 * Each property or function here forwards to exactly one model field, with no conversion, null
 * handling or caching, so the value and its nullability are the field's own. Several models expose
 * the same names (isError, entity, errorDescription, additionalData), and Kotlin picks the right
 * one by the receiver's type. Nested results are read in two steps, for example
 * claimsTimeLineResult and then its isError or entity. The CRDocumentEntity members are get/set
 * functions rather than properties, and the setters write straight into the entity.
 */
package com.dradario.publicapp.ui.claim

import com.dradario.publicapp.model.AdditionalDataEntity
import com.dradario.publicapp.model.CRDocumentEntity
import com.dradario.publicapp.model.ClaimEntity
import com.dradario.publicapp.model.ClaimEntityList
import com.dradario.publicapp.model.ClaimTimeLineResult
import com.dradario.publicapp.model.ClaimsRMIDetailsResult
import com.dradario.publicapp.model.ClaimsTimeLineResult
import com.dradario.publicapp.model.DocumentResult
import com.dradario.publicapp.model.ClaimUpdateForNajmCaseResult
import com.dradario.publicapp.model.NajmRMIUpdateResponse
import com.dradario.publicapp.model.GetRMICRDocumentsResult
import com.dradario.publicapp.model.NonECRClaimDetailsResponse
import com.dradario.publicapp.model.RMICRDocumentResponse
import com.dradario.publicapp.model.RejectedDocumentEntity

// The claim status, RMI and upload screens read these models' fields under these names.
val ClaimEntity.claimNumber get() = ClaimNumber
val ClaimEntity.crId get() = CRId
val ClaimEntity.isNajmCase get() = IsNajmCase
/**
 * The outer result only wraps the inner one, so callers go through this property before reading
 * isError, entity or errorDescription.
 */
val ClaimTimeLineResult.claimsTimeLineResult get() = ClaimsTimeLineResult
val ClaimsTimeLineResult.isError get() = IsError
val ClaimsTimeLineResult.entity get() = Entity
val ClaimsTimeLineResult.errorDescription get() = ErrorDescription
val ClaimsRMIDetailsResult.isError get() = IsError
val ClaimsRMIDetailsResult.additionalData get() = AdditionalData
val AdditionalDataEntity.comment get() = Comment
val NonECRClaimDetailsResponse.nonECRClaimDetailsResulta get() = NonECRClaimDetailsResulta
val DocumentResult.isError get() = IsError
val DocumentResult.entity get() = Entity
val DocumentResult.errorDescription get() = ErrorDescription
val RejectedDocumentEntity.rejectedFileContent get() = RejectedFileContent
val RejectedDocumentEntity.rejectedFileName get() = RejectedFileName
/**
 * GetRMICRDocumentsResult is reached the same way, through the response wrapper first.
 */
val RMICRDocumentResponse.getRMICRDocumentsResult get() = GetRMICRDocumentsResult
val GetRMICRDocumentsResult.isError get() = IsError
val GetRMICRDocumentsResult.additionalData get() = AdditionalData
val GetRMICRDocumentsResult.entity get() = Entity

/**
 * These setters change the entity in place, so every holder of the same object sees the new path,
 * name, flags or counts.
 */
fun CRDocumentEntity.getCRDocumentID() = cRDocumentID
fun CRDocumentEntity.getDocumentPath() = documentPath
fun CRDocumentEntity.setDocumentPath(path: String) { documentPath = path }
fun CRDocumentEntity.setDocumentName(name: String) { documentName = name }
fun CRDocumentEntity.setNationalId(id: String) { nationalId = id }
/**
 * The extension is nullable here, unlike the other string setters.
 */
fun CRDocumentEntity.setFileExtension(extension: String?) { fileExtension = extension }
fun CRDocumentEntity.setUploaded(uploaded: Boolean) { isUploaded = uploaded }
fun CRDocumentEntity.setSelected(selected: Boolean) { isSelected = selected }
fun CRDocumentEntity.getMaxFiles() = maxFiles
/**
 * Only the maximum has a getter here; the minimum is write-only through setMinFiles.
 */
fun CRDocumentEntity.setMaxFiles(count: Int) { maxFiles = count }
fun CRDocumentEntity.setMinFiles(count: Int) { minFiles = count }
val ClaimEntityList.claimFieldId get() = ClaimFieldId
val NajmRMIUpdateResponse.claimUpdateForNajmCaseResult get() = ClaimUpdateForNajmCaseResult
val ClaimUpdateForNajmCaseResult.isError get() = IsError
val ClaimUpdateForNajmCaseResult.errorDescription get() = ErrorDescription
