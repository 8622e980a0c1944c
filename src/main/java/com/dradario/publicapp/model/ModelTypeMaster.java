/*
 * Holds one vehicle model type for Gson: its own ModelTypeID, a CarTypeID, and Arabic and English
 * names. Each field is bound by @SerializedName and kept by @Expose, and Serializable lets the
 * object be passed whole.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelTypeMaster implements Serializable {

    /**
     * Both IDs are Integer, so each is null when its key is missing. Compare them with equals,
     * because == on boxed values outside -128 to 127 compares object identity.
     */
    @SerializedName("CarTypeID")
    @Expose
    private Integer CarTypeID;
    @SerializedName("ModelTypeArabic")
    @Expose
    private String ModelTypeArabic;
    @SerializedName("ModelTypeEnglish")
    @Expose
    private String ModelTypeEnglish;
    @SerializedName("ModelTypeID")
    @Expose
    private Integer ModelTypeID;

    public Integer getCarTypeID() {
        return CarTypeID;
    }

    public String getModelTypeArabic() {
        return ModelTypeArabic;
    }

    public String getModelTypeEnglish() {
        return ModelTypeEnglish;
    }

    public Integer getModelTypeID() {
        return ModelTypeID;
    }

    public void setCarTypeID(Integer carTypeID) {
        this.CarTypeID = carTypeID;
    }

    public void setModelTypeArabic(String modelTypeArabic) {
        this.ModelTypeArabic = modelTypeArabic;
    }

    public void setModelTypeEnglish(String modelTypeEnglish) {
        this.ModelTypeEnglish = modelTypeEnglish;
    }

    public void setModelTypeID(Integer modelTypeID) {
        this.ModelTypeID = modelTypeID;
    }

}
