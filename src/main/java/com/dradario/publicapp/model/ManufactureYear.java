/*
 * Holds one manufacture-year entry for Gson: an Integer ID, a list-order value, and the year's
 * text in Arabic, English, Hindi and Urdu. Each field is bound by @SerializedName to its JSON key
 * and kept by @Expose.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ManufactureYear {

    /**
     * listOrder is a String, so sorting on it compares text: "10" comes before "9" because '1'
     * sorts below '9'. Parse it to a number first when ordering by value is wanted.
     */
    @SerializedName("ListOrder")
    @Expose
    private String listOrder;
    @SerializedName("ManufactureYearArabicDescription")
    @Expose
    private String manufactureYearArabicDescription;
    @SerializedName("ManufactureYearEnglishDescription")
    @Expose
    private String manufactureYearEnglishDescription;
    /**
     * Unlike the Arabic and English fields, the Hindi and Urdu keys and fields carry no
     * Description suffix.
     */
    @SerializedName("ManufactureYearHindi")
    @Expose
    private String manufactureYearHindi;
    /**
     * Integer, so a missing ManufactureYearID key leaves it null, and unboxing it to int then
     * throws a NullPointerException.
     */
    @SerializedName("ManufactureYearID")
    @Expose
    private Integer manufactureYearID;
    @SerializedName("ManufactureYearUrdu")
    @Expose
    private String manufactureYearUrdu;

    public String getListOrder() {
        return listOrder;
    }

    public void setListOrder(String listOrder) {
        this.listOrder = listOrder;
    }

    public String getManufactureYearArabicDescription() {
        return manufactureYearArabicDescription;
    }

    public void setManufactureYearArabicDescription(String manufactureYearArabicDescription) {
        this.manufactureYearArabicDescription = manufactureYearArabicDescription;
    }

    public String getManufactureYearEnglishDescription() {
        return manufactureYearEnglishDescription;
    }

    public void setManufactureYearEnglishDescription(String manufactureYearEnglishDescription) {
        this.manufactureYearEnglishDescription = manufactureYearEnglishDescription;
    }

    public String getManufactureYearHindi() {
        return manufactureYearHindi;
    }

    public void setManufactureYearHindi(String manufactureYearHindi) {
        this.manufactureYearHindi = manufactureYearHindi;
    }

    public Integer getManufactureYearID() {
        return manufactureYearID;
    }

    public void setManufactureYearID(Integer manufactureYearID) {
        this.manufactureYearID = manufactureYearID;
    }

    public String getManufactureYearUrdu() {
        return manufactureYearUrdu;
    }

    public void setManufactureYearUrdu(String manufactureYearUrdu) {
        this.manufactureYearUrdu = manufactureYearUrdu;
    }
}
