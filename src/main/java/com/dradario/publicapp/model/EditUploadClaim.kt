/*
 * Wraps the edit-upload-claim result under the JSON key EditUploadClaimResult.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class EditUploadClaim(
	@SerializedName("EditUploadClaimResult") val editUploadClaimResult : EditUploadClaimResult
)
