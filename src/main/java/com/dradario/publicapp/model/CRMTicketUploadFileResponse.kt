/*
 * Wraps the upload result under the single CRMTicketUploadFileResult JSON key.
 */
package com.dradario.publicapp.model

data class CRMTicketUploadFileResponse(val CRMTicketUploadFileResult: CRMTicketUploadFileResult)
