/*
 * Nullable make id and name whose capitalised property names carry no serialization annotation.
 */
package com.dradario.publicapp.model

data class MakeMaster(
    var MakeId: Int?,
    var MakeName: String?
) {
}
