package com.dradario.publicapp.ui.fragment

import com.dradario.publicapp.model.GetVehicleEntity
import com.dradario.publicapp.model.NajmResult

// The photo step's names for model fields written under other names.

val GetVehicleEntity.plateTypeId get() = PlateTypeId

val GetVehicleEntity.saudiPlateTypeId get() = SaudiPlateTypeId

val GetVehicleEntity.driverGenderID get() = DriverGenderID

val GetVehicleEntity.plateNo get() = PlateNo

val NajmResult.data get() = Data
