/*
 * Holds one vehicle plate type as a JSON record, bound through Gson annotations, with its display
 * name in four languages, an ID and a list position. Each field's @SerializedName key is the exact
 * JSON key that Gson reads and writes. @Expose only has an effect when the Gson instance is built
 * to exclude fields that lack it.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehiclePlateType {

    @SerializedName("ListOrder")
    @Expose
    private String listOrder;
    @SerializedName("PlateArabicName")
    @Expose
    private String plateArabicName;
    @SerializedName("PlateEnglishName")
    @Expose
    private String plateEnglishName;
    @SerializedName("PlateHindiName")
    @Expose
    private String plateHindiName;
    @SerializedName("PlateID")
    @Expose
    private Integer plateID;
    @SerializedName("PlateUrduName")
    @Expose
    private String plateUrduName;

    public String getListOrder() {
        return listOrder;
    }

    public void setListOrder(String listOrder) {
        this.listOrder = listOrder;
    }

    public String getPlateArabicName() {
        return plateArabicName;
    }

    public void setPlateArabicName(String plateArabicName) {
        this.plateArabicName = plateArabicName;
    }

    public String getPlateEnglishName() {
        return plateEnglishName;
    }

    public void setPlateEnglishName(String plateEnglishName) {
        this.plateEnglishName = plateEnglishName;
    }

    public String getPlateHindiName() {
        return plateHindiName;
    }

    public void setPlateHindiName(String plateHindiName) {
        this.plateHindiName = plateHindiName;
    }

    public Integer getPlateID() {
        return plateID;
    }

    public void setPlateID(Integer plateID) {
        this.plateID = plateID;
    }

    public String getPlateUrduName() {
        return plateUrduName;
    }

    public void setPlateUrduName(String plateUrduName) {
        this.plateUrduName = plateUrduName;
    }
}
