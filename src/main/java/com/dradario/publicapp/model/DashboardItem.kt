/*
 * Holds one dashboard entry. Gson maps the JSON key "color" onto bg_color, which may be null.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class DashboardItem (

    @SerializedName("id")
    var id: Int,

    @SerializedName("imageId")
    var imageId: Int,

    @SerializedName("name")
    var name: String,

    @SerializedName("description")
    var description: String,

    @SerializedName("color")
    var bg_color: Int?

)
