package com.dradario.publicapp.iam

/**
 * The sign-up screen's IAM request: the consent and purpose the user gave, with their national ID.
 * It goes wherever an IamRequest goes, and carries no user name or iqama number.
 */
class IAMLoginRequest(
    val consent: String,
    val purpose: String,
    nationalId: String,
    isRetry: Boolean
) : IamRequest("", "", nationalId, isRetry)
