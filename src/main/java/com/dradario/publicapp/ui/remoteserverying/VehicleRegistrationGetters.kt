/*
 * Adds get- and set-style extension functions to the remote survey's models. Each one returns or
 * writes a single property, so code that calls them by those names reaches the entity, the master
 * lists, their ids, the photo types and the stored images.
 */
package com.dradario.publicapp.ui.remoteserverying

import com.dradario.publicapp.model.ColorMaster
import com.dradario.publicapp.model.GetRemoteSurveyingMasterDataResult
import com.dradario.publicapp.model.ImageTypeMaster
import com.dradario.publicapp.model.MakeMaster
import com.dradario.publicapp.model.ManufactureYearMaster
import com.dradario.publicapp.model.RemoteModelTypeMaster
import com.dradario.publicapp.model.RemoteSurveyingEntity
import com.dradario.publicapp.model.VehicleRegistrationTypeMaster
import storage.RemoteSurveyingHolder
import store.ImageTypeMasterHolder

// The vehicle registration screen reads the survey's master data, photo categories and photos through getter
// calls; these models are Kotlin classes with properties, so the getters it calls are these.

fun GetRemoteSurveyingMasterDataResult.getEntity() = entity
fun RemoteSurveyingEntity.getMakeMaster() = this.MakeMaster
fun RemoteSurveyingEntity.getColorMaster() = this.ColorMaster
fun RemoteSurveyingEntity.getManufactureYearMaster() = manufactureYearMaster
fun RemoteSurveyingEntity.getModelTypeMaster() = this.ModelTypeMaster
fun RemoteSurveyingEntity.getVehicleRegistrationTypeMaster() = this.VehicleRegistrationTypeMaster
fun MakeMaster.getMakeId() = MakeId
fun ColorMaster.getColorId() = ColorId
fun ManufactureYearMaster.getManufactureYear() = manufactureYear
fun ManufactureYearMaster.getManufactureYearId() = ManufactureYearId
/**
 * The only writer here; it changes the year entry object itself.
 */
fun ManufactureYearMaster.setManufactureYearId(id: Int?) { ManufactureYearId = id }
fun RemoteModelTypeMaster.getModelTypeId() = ModelTypeId
/**
 * Same name as MakeMaster.getMakeId; the receiver type decides which one runs.
 */
fun RemoteModelTypeMaster.getMakeId() = MakeId
fun VehicleRegistrationTypeMaster.getVehicleRegistrationTypeId() = VehicleRegistrationTypeId
fun ImageTypeMasterHolder.getImageTypeMasters() = imageTypeMasters
fun ImageTypeMaster.getImageTypeName() = imageTypeName
fun ImageTypeMaster.getImageTypeID() = imageTypeID
fun RemoteSurveyingHolder.getImages() = images
