/*
 * Year is nullable text under key ManufactureYear; ManufactureYearId has no annotation.
 */
package com.dradario.publicapp.model

data class ManufactureYearMaster(
    @com.google.gson.annotations.SerializedName("ManufactureYear") var manufactureYear: String?,
    var ManufactureYearId: Int?
)
