/*
 * This is not a data class, so two instances with the same id and platetype are equal only if they
 * are the same object.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

class PlateTypeModel(@SerializedName("id") val id: Int,
                     @SerializedName("platetype") val platetype: String) {
}
