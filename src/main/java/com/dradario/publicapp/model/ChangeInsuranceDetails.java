/*
 * Wraps a Gson response made of a Status code, Message and ErrorDescription text, and a Data list
 * of ChangeInsurance entries.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChangeInsuranceDetails {

    /**
     * The list starts null and stays null when the JSON has no Data key, so callers must check it
     * before iterating. setData stores the given list reference rather than a copy.
     */
    @SerializedName("Data")
    @Expose
    private ArrayList<ChangeInsurance> data = null;
    @SerializedName("ErrorDescription")
    @Expose
    private String errorDescription;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Status is boxed, so a missing key reads as null, and comparing it with == against an int
     * literal unboxes it and throws.
     */
    @SerializedName("Status")
    @Expose
    private Integer status;

    public ArrayList<ChangeInsurance> getData() {
        return data;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setData(ArrayList<ChangeInsurance> data) {
        this.data = data;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
