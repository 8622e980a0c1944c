package com.dradario.publicapp.model

data class BannerEntity(val ActionIndex : Int?,
val CreatedBy: Int?,
val Id : Int?,
val IsActive: Int?,
val LinkforAndroid : String?,
val LinkforIOS: String?,
val Name : String?,
val Sequence: Int?,
val UpdatedBy: Int?,
val BrowserLink: String?,
)
