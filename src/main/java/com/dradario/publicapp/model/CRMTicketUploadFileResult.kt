/*
 * Carries an upload's data, integer error flag, error text and untyped message.
 */
package com.dradario.publicapp.model

data class CRMTicketUploadFileResult(val Data: String, val ErrorDescription: String, val IsError: Int,
                                val Message: Any)
