/*
 * Insurance policy record that can be passed through a Parcel, on its own or as an element of
 * VehicleInfoModel's policy list. Data moves only through setters, the CREATOR and the Parcel
 * constructor; nothing is validated or derived. writeToParcel and the Parcel constructor handle
 * ten fields in one fixed order. Any added field must be written and read at the same position in
 * both.
 */
package com.dradario.publicapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserPolicy implements Parcelable {

    /**
     * Dates are kept as the strings supplied, unparsed. insurancecompanyname_url is reached only
     * through getInsurance_url and setInsurance_url.
     */
    private String insurancecompanyname, manufacture, model, policynumber,
            coverageType, startDate, endDate, insurancecompanyname_url;
    /**
     * Both read as 0 until set or read from a Parcel.
     */
    private int policyid, insuranceId;

    public UserPolicy() {

    }

    protected UserPolicy(Parcel in) {
        insurancecompanyname = in.readString();
        manufacture = in.readString();
        model = in.readString();
        policyid = in.readInt();
        policynumber = in.readString();
        coverageType = in.readString();
        insuranceId = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        insurancecompanyname_url = in.readString();
    }

    /**
     * Parcel needs this to rebuild instances, including when VehicleInfoModel's readList restores
     * its UserPolicy elements.
     */
    public static final Creator<UserPolicy> CREATOR = new Creator<UserPolicy>() {
        @Override
        public UserPolicy createFromParcel(Parcel in) {
            return new UserPolicy(in);
        }

        @Override
        public UserPolicy[] newArray(int size) {
            return new UserPolicy[size];
        }
    };

    public String getCoverageType() {
        return coverageType;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getInsuranceId() {
        return insuranceId;
    }

    public String getInsurance_url() {
        return insurancecompanyname_url;
    }

    public String getInsurancecompanyname() {
        return insurancecompanyname;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getModel() {
        return model;
    }

    public int getPolicyid() {
        return policyid;
    }

    public String getPolicynumber() {
        return policynumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setCoverageType(String coverageType) {
        this.coverageType = coverageType;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setInsuranceId(int insuranceId) {
        this.insuranceId = insuranceId;
    }

    public void setInsurance_url(String insurancecompanyname_url) {
        this.insurancecompanyname_url = insurancecompanyname_url;
    }

    public void setInsurancecompanyname(String insurancecompanyname) {
        this.insurancecompanyname = insurancecompanyname;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPolicyid(int policyid) {
        this.policyid = policyid;
    }

    public void setPolicynumber(String policynumber) {
        this.policynumber = policynumber;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(insurancecompanyname);
        parcel.writeString(manufacture);
        parcel.writeString(model);
        parcel.writeInt(policyid);
        parcel.writeString(policynumber);
        parcel.writeString(coverageType);
        parcel.writeInt(insuranceId);
        parcel.writeString(startDate);
        parcel.writeString(endDate);
        parcel.writeString(insurancecompanyname_url);
    }
}
