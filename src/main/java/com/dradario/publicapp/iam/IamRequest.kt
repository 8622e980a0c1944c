package com.dradario.publicapp.iam

/**
 * What the login screen sends the IAM client to start verification: the stored user name and iqama
 * number with the national ID the user typed. Every caller sends false for isRetry.
 */
open class IamRequest(
    val userName: String,
    val iqama: String,
    val nationalId: String,
    val isRetry: Boolean
)
