package com.dradario.publicapp.model

/**
 * Each model type row carries its MakeId, and any field may be null.
 */
data class RemoteModelTypeMaster(
    var ModelTypeId: Int?,
    var MakeId: Int?,
    var ModelTypeName: String?
)
