/*
 * Represents one city as mapped by Gson from JSON: a numeric id, names in Arabic, English, Hindi
 * and Urdu, and two fields typed Object. Because the class implements Serializable, whatever Gson
 * puts into the Object fields must also be serializable for an instance to be passed whole.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class City implements Serializable {

    @SerializedName("CityArabicName")
    @Expose
    private String cityArabicName;
    @SerializedName("CityEnglishName")
    @Expose
    private String cityEnglishName;

    /**
     * The Hindi and Urdu names start as empty strings rather than null, so they stay non-null when
     * the JSON omits their keys. The Arabic and English names have no initializer and remain null
     * in that case.
     */
    @SerializedName("CityHindiName")
    @Expose
    private String cityHindiName="";

    @SerializedName("CityUrduName")
    @Expose
    private String cityUrduName="";

    @SerializedName("CityID")
    @Expose
    private Integer cityID;
    /**
     * This field is typed Object, so Gson fills it with whatever JSON value arrives, such as a
     * string, a number read as Double, or a map. Callers must check the runtime type before
     * casting.
     */
    @SerializedName("CityShortName")
    @Expose
    private Object cityShortName;
    @SerializedName("ListOrder")
    @Expose
    private Object listOrder;

    public String getCityArabicName() {
        return cityArabicName;
    }

    public String getCityEnglishName() {
        return cityEnglishName;
    }

    public String getCityHindiName() {
        return cityHindiName;
    }

    public Integer getCityID() {
        return cityID;
    }

    public Object getCityShortName() {
        return cityShortName;
    }

    public String getCityUrduName() {
        return cityUrduName;
    }

    public Object getListOrder() {
        return listOrder;
    }

    public void setCityArabicName(String cityArabicName) {
        this.cityArabicName = cityArabicName;
    }

    public void setCityEnglishName(String cityEnglishName) {
        this.cityEnglishName = cityEnglishName;
    }

    public void setCityHindiName(String cityHindiName) {
        this.cityHindiName = cityHindiName;
    }

    public void setCityID(Integer cityID) {
        this.cityID = cityID;
    }

    public void setCityShortName(Object cityShortName) {
        this.cityShortName = cityShortName;
    }

    public void setCityUrduName(String cityUrduName) {
        this.cityUrduName = cityUrduName;
    }

    public void setListOrder(Object listOrder) {
        this.listOrder = listOrder;
    }

}
