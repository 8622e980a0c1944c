/*
 * Holds an owner's ID, name, email and MO value, bound to JSON keys by Gson through
 * @SerializedName and @Expose, and Serializable so it can be passed whole.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Owner implements Serializable {

    @SerializedName("Email")
    @Expose
    private String Email;
    /**
     * Bound to the JSON key IdNo, but read and written through getID and setID.
     */
    @SerializedName("IdNo")
    @Expose
    private String IdNo;
    /**
     * MO is kept as given; nothing in this class reads or checks it.
     */
    @SerializedName("MO")
    @Expose
    private String MO;
    @SerializedName("Name")
    @Expose
    private String Name;

    public String getEmail() {
        return Email;
    }

    public String getID() {
        return IdNo;
    }

    public String getMO() {
        return MO;
    }

    public String getName() {
        return Name;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public void setID(String ID) {
        IdNo = ID;
    }

    public void setMO(String MO) {
        this.MO = MO;
    }

    public void setName(String name) {
        Name = name;
    }

}
