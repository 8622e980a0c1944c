/*
 * Carries a claimant's IdNo, Name and MO as strings mapped from JSON by Gson.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Claimant implements Serializable {

    @SerializedName("IdNo")
    @Expose
    private String IdNo;
    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("MO")
    @Expose
    private String MO;

    /**
     * The accessor pair is named getID and setID, while the field and JSON key are IdNo.
     * Bean-style tools that derive property names from accessors therefore see ID, not IdNo.
     */
    public String getID() {
        return IdNo;
    }

    public String getMO() {
        return MO;
    }

    public String getName() {
        return Name;
    }

    public void setID(String idNo) {
        this.IdNo = idNo;
    }

    public void setMO(String mo) {
        this.MO = mo;
    }

    public void setName(String name) {
        this.Name = name;
    }

}
