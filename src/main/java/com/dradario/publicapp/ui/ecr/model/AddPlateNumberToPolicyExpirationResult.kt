/*
 * Gson wrapper whose one field reads the envelope from under the
 * AddPlateNumberToPolicyExpirationResult JSON key.
 */
package com.dradario.publicapp.ui.ecr.model

import com.google.gson.annotations.SerializedName

class AddPlateNumberToPolicyExpirationResult(
    @SerializedName("AddPlateNumberToPolicyExpirationResult")
    val addPlateNumberToPolicyExpirationResult: com.dradario.publicapp.ui.ecr.model.AddPlateNumberToPolicyExpiration
)
