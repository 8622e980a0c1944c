/*
 * Serializable Gson model for a car type, holding an ID and names in Arabic and English under
 * exposed JSON keys.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarTypeMaster implements Serializable{

    /**
     * Field names are capitalised to match their keys, so each setter assigns without this; the
     * parameter differs only in its first letter's case.
     */
    @SerializedName("CarTypeID")
    @Expose
    private Integer CarTypeID;
    @SerializedName("CarTypeArabicName")
    @Expose
    private String CarTypeArabicName;
    @SerializedName("CarTypeEnglishName")
    @Expose
    private String CarTypeEnglishName;

    public String getCarTypeArabicName() {
        return CarTypeArabicName;
    }

    public void setCarTypeArabicName(String carTypeArabicName) {
        CarTypeArabicName = carTypeArabicName;
    }

    public String getCarTypeEnglishName() {
        return CarTypeEnglishName;
    }

    public void setCarTypeEnglishName(String carTypeEnglishName) {
        CarTypeEnglishName = carTypeEnglishName;
    }

    public Integer getCarTypeID() {
        return CarTypeID;
    }

    public void setCarTypeID(Integer carTypeID) {
        CarTypeID = carTypeID;
    }

}
