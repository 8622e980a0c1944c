/*
 * Plain holder of an optional color id and name, without Gson annotations.
 */
package com.dradario.publicapp.model

data class ColorMaster  (
    var ColorId:Int?,
    var ColorName :String?

)
