/*
 * Holds the option lists for a claim form's drop-downs, which Gson fills from a JSON object whose
 * keys must match each SerializedName exactly, including case.
 */
package com.dradario.publicapp.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The Expose marks only take effect when Gson is built to skip unexposed fields, and then id,
 * which lacks one, stays 0. Gson fills this class without calling its constructor, so a missing
 * key leaves its list null even where the type is non-null, and licenseTypeMasters does not get
 * its empty default.
 */
data class ClaimDropDownEntity(
    val id: Long,
    @Expose
    @SerializedName("manufacutreYears")
    val manufacutreYears: List<ManufacutreYears>?,
    @Expose
    @SerializedName("saudiPlateTypes")
    val saudiPlateTypes: List<SaudiPlateTypes>?,
    @Expose
    @SerializedName("vehiclePlateTypes")
    val vehiclePlateTypes: List<VehiclePlateTypes>?,
    @Expose
    @SerializedName("insuranceTypeMasters")
    val insuranceTypeMasters: List<InsuranceTypeMasters>?,
    @Expose
    @SerializedName("vehicleRegistrationTypeMasters")
    val vehicleRegistrationTypeMasters: List<VehicleRegistrationTypeMasters>?,
    @Expose
    @SerializedName("LiabilityPercentage")
    val liabilityPercentage: List<String>,
    @Expose
    @SerializedName("calculateBy")
    val calculateBy: List<CalculateBy>,
    @Expose
    @SerializedName("claimantLegalStatusMasters")
    val claimantLegalStatusMasters: List<ClaimantLegalStatusMasters>?,
    @Expose
    @SerializedName("PolicyHolderType")
    val policyHolderType: List<PolicyHolderType>?,
    @Expose
    @SerializedName("BirthDate")
    val birthDate: List<BirthDate>,
    @Expose
    @SerializedName("PaymentMode")
    val paymentMode: List<PaymentMode>?,
    @Expose
    @SerializedName("LicenseTypeMasters")
    val licenseTypeMasters: List<ClaimLicenseTypeMaster>? = emptyList(),
    @Expose
    @SerializedName("VehicleType")
    val vehicleType: List<VehicleType>?,
    @Expose
    @SerializedName("CRTypes")
    val cRTypes: List<CRTypes>?,
    @Expose
    @SerializedName("CRDamageTypeMasters")
    val cRDamageTypeMasters: List<CRDamageTypeMasters>?,

    @SerializedName("ClaimantAddressType")
    @Expose
    var claimantAddressType: List<ClaimantAddressType>?

)
