/*
 * Ties a model type id and its name to a make id.
 */
package com.dradario.publicapp.model

data class RemoteModelTypeMaster(
    var ModelTypeId: Int?,
    var MakeId: Int?,
    @com.google.gson.annotations.SerializedName("ModelTypeName") var modelTypeName: String?
)
