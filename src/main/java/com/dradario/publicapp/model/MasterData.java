/*
 * Gathers the lookup lists that GetAllMasterData carries in its Data field: cities, insurance
 * companies, CR case types and type details, banks, vehicle and Saudi plate types, manufacture
 * years and CR document entries. Gson fills each list from the JSON key named in its
 * @SerializedName. Each getter returns the stored list itself, so a caller that changes the list
 * changes the data that every other holder sees.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MasterData {

    /**
     * Every list starts null and stays null when its key is missing from the JSON, because Gson
     * replaces only the fields whose keys it finds; an empty JSON array gives an empty list
     * instead.
     */
    @SerializedName("Cities")
    @Expose
    private ArrayList<City> cities = null;
    @SerializedName("InsuranceCompanies")
    @Expose
    private ArrayList<InsuranceCompany> insuranceCompanies = null;
    @SerializedName("CRCaseTypes")
    @Expose
    private ArrayList<CRCaseType> cRCaseTypes = null;
    @SerializedName("CRTypeDetails")
    @Expose
    private ArrayList<CRTypeDetail> cRTypeDetails = null;
    @SerializedName("Banks")
    @Expose
    private ArrayList<Bank> banks = null;
    @SerializedName("VehiclePlateTypes")
    @Expose
    private ArrayList<VehiclePlateType> vehiclePlateTypes = null;
    @SerializedName("ManufactureYears")
    @Expose
    private ArrayList<ManufactureYear> manufactureYears = null;
    @SerializedName("SaudiPlateTypes")
    @Expose
    private ArrayList<SaudiPlateType> saudiPlateTypes = null;
    /**
     * The JSON key is CRDocumentMaster, while the field is crDocumentMaster and the accessors are
     * getCRDocumentMaster and setCRDocumentMaster.
     */
    @SerializedName("CRDocumentMaster")
    @Expose
    private ArrayList<CRDocumentMaster> crDocumentMaster = null;

    public ArrayList<Bank> getBanks() {
        return banks;
    }

    public ArrayList<CRCaseType> getCRCaseTypes() {
        return cRCaseTypes;
    }

    public ArrayList<CRDocumentMaster> getCRDocumentMaster() {
        return crDocumentMaster;
    }

    public ArrayList<CRTypeDetail> getCRTypeDetails() {
        return cRTypeDetails;
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    public ArrayList<InsuranceCompany> getInsuranceCompanies() {
        return insuranceCompanies;
    }

    public ArrayList<ManufactureYear> getManufactureYears() {
        return manufactureYears;
    }

    public ArrayList<SaudiPlateType> getSaudiPlateTypes() {
        return saudiPlateTypes;
    }

    public ArrayList<VehiclePlateType> getVehiclePlateTypes() {
        return vehiclePlateTypes;
    }

    /**
     * Setters store the given list as it is, so null is accepted, and later edits to the caller's
     * list show up here.
     */
    public void setBanks(ArrayList<Bank> banks) {
        this.banks = banks;
    }

    public void setCRCaseTypes(ArrayList<CRCaseType> cRCaseTypes) {
        this.cRCaseTypes = cRCaseTypes;
    }

    public void setCRDocumentMaster(ArrayList<CRDocumentMaster> crDocumentMaster) {
        this.crDocumentMaster = crDocumentMaster;
    }

    public void setCRTypeDetails(ArrayList<CRTypeDetail> cRTypeDetails) {
        this.cRTypeDetails = cRTypeDetails;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }

    public void setInsuranceCompanies(ArrayList<InsuranceCompany> insuranceCompanies) {
        this.insuranceCompanies = insuranceCompanies;
    }

    public void setManufactureYears(ArrayList<ManufactureYear> manufactureYears) {
        this.manufactureYears = manufactureYears;
    }

    public void setSaudiPlateTypes(ArrayList<SaudiPlateType> saudiPlateTypes) {
        this.saudiPlateTypes = saudiPlateTypes;
    }

    public void setVehiclePlateTypes(ArrayList<VehiclePlateType> vehiclePlateTypes) {
        this.vehiclePlateTypes = vehiclePlateTypes;
    }

}
