/*
 * Serializable record of one surveyor-tracking request, with lower-camel aliases so callers can
 * read the capitalized fields under conventional names.
 */
package com.dradario.publicapp.ui.rms.model

import java.io.Serializable

data class TrackSurveyorEntity(
    var Id : Int,
    val Latitude : String,
    val Longitude : String,
    val MobileUserId : Int,
    val ModelTypeID : Int,
    val PlateNumber : String?,
    val PlateTypeId : Int,
    val RequestId : Int,
    val SaudiPlateTypeId : Int,
    val UserId: String,
    val numberOfPartiesInvolved : Int,
    val requestNumber : String,
    val CaseNumber : String,
    val CaseStageId : Int
) : Serializable {
    // The report screen's names for the fields (JVM names apart from the fields' own getters).
    @get:JvmName("requestIdValue") val requestId get() = RequestId
    /**
     * Each alias is a computed getter with no backing field, so it is left out of equals,
     * hashCode, copy and Java serialization.
     */
    @get:JvmName("mobileUserIdValue") val mobileUserId get() = MobileUserId
    @get:JvmName("userIdValue") val userId get() = UserId
    @get:JvmName("caseNumberValue") val caseNumber get() = CaseNumber
    @get:JvmName("caseStageIdValue") val caseStageId get() = CaseStageId
    @get:JvmName("latitudeValue") val latitude get() = Latitude
    @get:JvmName("longitudeValue") val longitude get() = Longitude
    @get:JvmName("plateNumberValue") val plateNumber get() = PlateNumber
    @get:JvmName("plateTypeIdValue") val plateTypeId get() = PlateTypeId
    @get:JvmName("modelTypeIDValue") val modelTypeID get() = ModelTypeID
}
