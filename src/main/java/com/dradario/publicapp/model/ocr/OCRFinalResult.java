/*
 * Condenses a recognition result into four strings: plate, make, make-model and year. It can be
 * passed between Android components as a Parcelable. writeToParcel flattens the four strings, and
 * Android rebuilds the object through CREATOR, which calls the protected Parcel constructor. That
 * constructor reads the strings back in the order they were written. The public no-argument
 * constructor leaves all four null until the setters fill them.
 */
package com.dradario.publicapp.model.ocr;

import android.os.Parcel;
import android.os.Parcelable;

public class OCRFinalResult implements Parcelable {

    /**
     * Android calls this creator by reflection to unmarshal instances and arrays, so the field
     * must stay public, static and named CREATOR.
     */
    public static final Creator<OCRFinalResult> CREATOR = new Creator<OCRFinalResult>() {
        @Override
        public OCRFinalResult createFromParcel(Parcel in) {
            return new OCRFinalResult(in);
        }

        @Override
        public OCRFinalResult[] newArray(int size) {
            return new OCRFinalResult[size];
        }
    };
    private String plate;
    private String makeName;
    private String makeModelname;
    private String yearName;

    /**
     * Leaves every field null, so the setters must fill it before it is used or parcelled.
     */
    public OCRFinalResult() {
    }

    public String getMakeModelname() {
        return makeModelname;
    }

    public String getMakeName() {
        return makeName;
    }

    public String getPlate() {
        return plate;
    }

    public String getYearName() {
        return yearName;
    }

    public void setMakeModelname(String makeModelname) {
        this.makeModelname = makeModelname;
    }

    public void setMakeName(String makeName) {
        this.makeName = makeName;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setYearName(String yearName) {
        this.yearName = yearName;
    }

    @Override
    public String toString() {
        return
                "OCRFinalResult{" +
                        "plate = '" + plate + '\'' +
                        ",makeName = '" + makeName + '\'' +
                        ",makeModelname = '" + makeModelname + '\'' +
                        ",yearName = '" + yearName + '\'' +
                        "}";
    }

    /**
     * Returns 0 because only strings are written and no file descriptors are carried.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order plate, makeName, makeModelname, yearName must match the read order in the Parcel
     * constructor. Adding or reordering a field on one side only would put values into the wrong
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.plate);
        dest.writeString(this.makeName);
        dest.writeString(this.makeModelname);
        dest.writeString(this.yearName);
    }

    /**
     * Reads the strings back in the same order writeToParcel wrote them; a null written there
     * reads back as null.
     */
    protected OCRFinalResult(Parcel in) {
        this.plate = in.readString();
        this.makeName = in.readString();
        this.makeModelname = in.readString();
        this.yearName = in.readString();
    }

}
