/*
 * Vehicle plate, year and registration details that Gson maps from JSON through the exact keys in
 * @SerializedName. The class is Serializable, so a filled instance can be stored or passed as a
 * whole. Values come in through Gson or the setters and go out through matching getters; nothing
 * is derived.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleInformation implements Serializable {

    @SerializedName("PlateNumber")
    @Expose
    private String PlateNumber;
    /**
     * The Integer fields are wrappers, so a key absent from the JSON leaves them null, and
     * unboxing such a getter result into an int throws NullPointerException.
     */
    @SerializedName("ManufacterYear")
    @Expose
    private Integer ManufacterYear;
    @SerializedName("ManufacterYearName")
    @Expose
    private String ManufacterYearName;
    @SerializedName("RegistrationType")
    @Expose
    private Integer RegistrationType;
    @SerializedName("RegistrationTypeName")
    @Expose
    private String RegistrationTypeName;
    /**
     * Holds a name string under the JSON key PlateType, separate from the numeric PlateTypeId. It
     * is reached only through getPlateTypeName and setPlateTypeName.
     */
    @SerializedName("PlateType")
    @Expose
    private String PlateType;
    @SerializedName("PlateTypeId")
    @Expose
    private Integer PlateTypeId;

    /**
     * @return The PlateNumber
     */
    public String getPlateNumber() {
        return PlateNumber;
    }

    /**
     * @return The ManufacterYear
     */
    public Integer getManufacterYear() {
        return ManufacterYear;
    }

    /**
     * @return The ManufacterYearName
     */
    public String getManufacterYearName() {
        return ManufacterYearName;
    }

    /**
     * @return The RegistrationType
     */
    public Integer getRegistrationType() {
        return RegistrationType;
    }

    /**
     * @return The RegistrationTypeName
     */
    public String getRegistrationTypeName() {
        return RegistrationTypeName;
    }

    /**
     * @return The PlateTypeId
     */
    public Integer getPlateTypeId() {
        return PlateTypeId;
    }

    /**
     * @param PlateNumber The PlateNumber
     */
    public void setPlateNumber(String PlateNumber) {
        this.PlateNumber = PlateNumber;
    }

    /**
     * @param ManufacterYear The ManufacterYear
     */
    public void setManufacterYear(int ManufacterYear) {
        // Takes an int that is autoboxed, so after this setter the getter returns non-null until
        // the field is replaced. The same holds for setRegistrationType.
        this.ManufacterYear = ManufacterYear;
    }

    /**
     * @param ManufacterYearName The ManufacterYearName
     */
    public void setManufacterYearName(String ManufacterYearName) {
        this.ManufacterYearName = ManufacterYearName;
    }

    /**
     * @param RegistrationType The RegistrationType
     */
    public void setRegistrationType(int RegistrationType) {
        this.RegistrationType = RegistrationType;
    }

    /**
     * @param RegistrationTypeName The RegistrationTypeName
     */
    public void setRegistrationTypeName(String RegistrationTypeName) {
        this.RegistrationTypeName = RegistrationTypeName;
    }

    /**
     * @param PlateTypeId The PlateTypeId
     */
    public void setPlateTypeId(Integer PlateTypeId) {
        // Unlike the year and registration setters, this one takes Integer, so it can reset the id
        // to null.
        this.PlateTypeId = PlateTypeId;
    }

    public void setPlateTypeName(String PlateTypeName) {
        this.PlateType = PlateTypeName;
    }

    public String getPlateTypeName() {
        return PlateType;
    }
}
