package com.dradario.publicapp.model

/**
 * The year is held as text, while only its id is numeric.
 */
data class ManufactureYearMaster(
    var ManufactureYear: String?,
    var ManufactureYearId: Int?
)
