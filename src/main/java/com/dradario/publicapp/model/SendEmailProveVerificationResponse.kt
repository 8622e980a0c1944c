package com.dradario.publicapp.model

/**
 * Property name doubles as the JSON key; a missing key yields null.
 */
data class SendEmailProveVerificationResponse(
    var SendEmailProveReviewVerificationResult: SendEmailProveReviewVerificationResult?
)
