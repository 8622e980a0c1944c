package com.dradario.publicapp.iam

/**
 * The IAM client's answer to a verification request. isError 1 means the user must still sign in
 * at the provider, with details.code naming that sign-in; 4 means the user is already verified.
 */
data class IamResult(val result: Result) {
    data class Result(
        val isError: Int?,
        val errorDescription: String?,
        val details: Details
    )

    data class Details(val code: String?)
}
