/*
 * Wraps the registration-types payload so Gson can read it from the outer
 * GetVehicleRegistrationTypesResult key.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.SerializedName

data class GetVehicleRegistrationTypesResult(@SerializedName("GetVehicleRegistrationTypesResult") val getVehicleRegistrationTypes: GetVehicleRegistrationTypes)
