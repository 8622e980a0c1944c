/*
 * Holds one insurer's ID, its Arabic and English names and a logo path, mapped from JSON by Gson
 * through @SerializedName and @Expose. It is Serializable, so it can be passed as one object
 * through Java serialization.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InsuranceMaster implements Serializable {

    /**
     * Stored exactly as received; nothing in the class resolves or checks the path.
     */
    @SerializedName("CompanyLogoPath")
    @Expose
    private String CompanyLogoPath;
    @SerializedName("InsuranceArabicName")
    @Expose
    private String InsuranceArabicName;
    @SerializedName("InsuranceEnglishName")
    @Expose
    private String InsuranceEnglishName;
    /**
     * Integer, so it is null rather than 0 when the JSON leaves out the key.
     */
    @SerializedName("InsuranceID")
    @Expose
    private Integer InsuranceID;

    public String getCompanyLogoPath() {
        return CompanyLogoPath;
    }

    public String getInsuranceArabicName() {
        return InsuranceArabicName;
    }

    public String getInsuranceEnglishName() {
        return InsuranceEnglishName;
    }

    public Integer getInsuranceID() {
        return InsuranceID;
    }

    public void setCompanyLogoPath(String companyLogoPath) {
        this.CompanyLogoPath = companyLogoPath;
    }

    public void setInsuranceArabicName(String insuranceArabicName) {
        this.InsuranceArabicName = insuranceArabicName;
    }

    public void setInsuranceEnglishName(String insuranceEnglishName) {
        this.InsuranceEnglishName = insuranceEnglishName;
    }

    public void setInsuranceID(Integer insuranceID) {
        this.InsuranceID = insuranceID;
    }
}
