/*
 * Carries a driver's ID, name and birth dates between JSON and code: Gson binds each field to the
 * key in @SerializedName, @Expose keeps the field when Gson takes only annotated fields, and
 * Serializable lets the object travel whole through Java serialization.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Driver implements Serializable {

    @SerializedName("DOBEng")
    @Expose
    private String DOBEng;

    @SerializedName("DOBHIJRI")
    @Expose
    private String DOBHIJRI;

    @SerializedName("DOBType")
    @Expose
    private Integer DOBType;

    /**
     * Read and written through getID and setID, not getIdNo or setIdNo, though the JSON key stays
     * IdNo.
     */
    @SerializedName("IdNo")
    @Expose
    private String IdNo;
    @SerializedName("Name")
    @Expose
    private String Name;

    public String getDOBEng() {
        return DOBEng;
    }

    public String getDOBHIJRI() {
        return DOBHIJRI;
    }

    public Integer getDOBType() {
        return DOBType;
    }

    public String getID() {
        return IdNo;
    }

    public String getName() {
        return Name;
    }

    public void setDOBEng(String DOBEng) {
        this.DOBEng = DOBEng;
    }

    public void setDOBHIJRI(String DOBHIJRI) {
        this.DOBHIJRI = DOBHIJRI;
    }

    public void setDOBType(Integer DOBType) {
        this.DOBType = DOBType;
    }

    public void setID(String ID) {
        IdNo = ID;
    }

    public void setName(String name) {
        Name = name;
    }

}
