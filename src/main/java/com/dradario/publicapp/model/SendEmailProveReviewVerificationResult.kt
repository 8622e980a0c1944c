package com.dradario.publicapp.model

/**
 * Every field is nullable; callers must handle absent Entity or IsError.
 */
data class SendEmailProveReviewVerificationResult(
    var Entity: SendEmailProveReviewVerificationEntity?,
    var ErrorDescription: String?,
    var IsError: Int?,
    var Message: String?
)
