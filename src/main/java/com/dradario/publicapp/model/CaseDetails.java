/*
 * Carries one case record between JSON and the app through Gson. Each private field is bound to a
 * JSON key by its @SerializedName annotation, and plain getters and setters expose it without
 * checks or conversion. Dates, identifiers and names stay strings exactly as received. Ids, counts
 * and flags use boxed Integer and Boolean, so a key missing from the JSON leaves the field null
 * rather than zero or false. Because the class implements Serializable, an instance can be passed
 * whole through Java serialization, so every field type must stay serializable.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CaseDetails implements Serializable {

    /**
     * The date stays an unparsed string in whatever format the JSON sender used, so any comparison
     * or formatting needs a parse by the caller.
     */
    @SerializedName("AccidentDate")
    @Expose
    private String accidentDate;
    @SerializedName("CaseInfoId")
    @Expose
    private Integer caseInfoId;
    /**
     * Two birth-date strings are stored side by side, and nothing here keeps them consistent with
     * each other.
     */
    @SerializedName("DriverDOB")
    @Expose
    private String driverDOB;
    @SerializedName("DriverDOBHijra")
    @Expose
    private String driverDOBHijra;
    @SerializedName("DriverId")
    @Expose
    private String driverId;
    @SerializedName("DriverName")
    @Expose
    private String driverName;
    @SerializedName("InsuranceCompanyID")
    @Expose
    private Integer insuranceCompanyID;
    @SerializedName("IsComprehensive")
    @Expose
    private Boolean isComprehensive;
    /**
     * Gson matches this field to the JSON key LDPercentage through the annotation, so the
     * lower-case l prefix has no effect on mapping; its accessors are spelled getLDPercentage and
     * setLDPercentage.
     */
    @SerializedName("LDPercentage")
    @Expose
    private Integer lDPercentage;
    @SerializedName("ManufactureYearArabicDescription")
    @Expose
    private String manufactureYearArabicDescription;
    @SerializedName("ManufactureYearEnglishDescription")
    @Expose
    private String manufactureYearEnglishDescription;
    @SerializedName("OwnerId")
    @Expose
    private Integer ownerId;
    @SerializedName("OwnerName")
    @Expose
    private String ownerName;
    @SerializedName("PolicyNumber")
    @Expose
    private String policyNumber;
    /**
     * The field name starts upper-case, unlike its neighbours. Renaming it leaves the JSON key
     * unchanged because the annotation fixes the key, but getSequenceno and setSequenceno must be
     * updated to match.
     */
    @SerializedName("Sequenceno")
    @Expose
    private Integer Sequenceno;
    @SerializedName("VehicleManufactureYear")
    @Expose
    private Integer vehicleManufactureYear;
    @SerializedName("VehiclePlateNumber")
    @Expose
    private String vehiclePlateNumber;
    @SerializedName("VehiclePlateTypeId")
    @Expose
    private Integer vehiclePlateTypeId;
    @SerializedName("VehicleRegistrationType")
    @Expose
    private Integer vehicleRegistrationType;

    public String getAccidentDate() {
        return accidentDate;
    }

    public Integer getCaseInfoId() {
        return caseInfoId;
    }

    public String getDriverDOB() {
        return driverDOB;
    }

    public String getDriverDOBHijra() {
        return driverDOBHijra;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public Integer getInsuranceCompanyID() {
        return insuranceCompanyID;
    }

    /**
     * The value is boxed, so using it directly as a boolean condition throws NullPointerException
     * when the JSON had no IsComprehensive key.
     */
    public Boolean getIsComprehensive() {
        return isComprehensive;
    }

    public Integer getLDPercentage() {
        return lDPercentage;
    }

    public String getManufactureYearArabicDescription() {
        return manufactureYearArabicDescription;
    }

    public String getManufactureYearEnglishDescription() {
        return manufactureYearEnglishDescription;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public Integer getSequenceno() {
        return Sequenceno;
    }

    public Integer getVehicleManufactureYear() {
        return vehicleManufactureYear;
    }

    public String getVehiclePlateNumber() {
        return vehiclePlateNumber;
    }

    public Integer getVehiclePlateTypeId() {
        return vehiclePlateTypeId;
    }

    public Integer getVehicleRegistrationType() {
        return vehicleRegistrationType;
    }

    public void setAccidentDate(String accidentDate) {
        this.accidentDate = accidentDate;
    }

    public void setCaseInfoId(Integer caseInfoId) {
        this.caseInfoId = caseInfoId;
    }

    public void setDriverDOB(String driverDOB) {
        this.driverDOB = driverDOB;
    }

    public void setDriverDOBHijra(String driverDOBHijra) {
        this.driverDOBHijra = driverDOBHijra;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setInsuranceCompanyID(Integer insuranceCompanyID) {
        this.insuranceCompanyID = insuranceCompanyID;
    }

    public void setIsComprehensive(Boolean isComprehensive) {
        this.isComprehensive = isComprehensive;
    }

    public void setLDPercentage(Integer lDPercentage) {
        this.lDPercentage = lDPercentage;
    }

    public void setManufactureYearArabicDescription(String manufactureYearArabicDescription) {
        this.manufactureYearArabicDescription = manufactureYearArabicDescription;
    }

    public void setManufactureYearEnglishDescription(String manufactureYearEnglishDescription) {
        this.manufactureYearEnglishDescription = manufactureYearEnglishDescription;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    /**
     * The parameter differs from the field only in letter case, so the plain assignment still
     * writes the field without a this prefix.
     */
    public void setSequenceno(Integer sequenceno) {
        Sequenceno = sequenceno;
    }

    public void setVehicleManufactureYear(Integer vehicleManufactureYear) {
        this.vehicleManufactureYear = vehicleManufactureYear;
    }

    public void setVehiclePlateNumber(String vehiclePlateNumber) {
        this.vehiclePlateNumber = vehiclePlateNumber;
    }

    public void setVehiclePlateTypeId(Integer vehiclePlateTypeId) {
        this.vehiclePlateTypeId = vehiclePlateTypeId;
    }

    public void setVehicleRegistrationType(Integer vehicleRegistrationType) {
        this.vehicleRegistrationType = vehicleRegistrationType;
    }

}
