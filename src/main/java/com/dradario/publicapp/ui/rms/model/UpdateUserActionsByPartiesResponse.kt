package com.dradario.publicapp.ui.rms.model

/**
 * Neither Parcelable nor Serializable, so this cannot go into Intent extras as is.
 */
data class UpdateUserActionsByPartiesResponse(
    val UpdateUserActionsByPartiesResult: UpdateUserActionsByPartiesResult
)
