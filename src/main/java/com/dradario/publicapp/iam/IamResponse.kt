package com.dradario.publicapp.iam

/**
 * The IAM client's answer to a sign-up request. Status 1 carries the provider's sign-in page in
 * payload.url; 4 means the user is already verified; message is shown to the user otherwise.
 */
data class IamResponse(val result: Result) {
    data class Result(
        val status: Int?,
        val message: String?,
        val payload: Payload
    )

    data class Payload(val url: String?)
}
