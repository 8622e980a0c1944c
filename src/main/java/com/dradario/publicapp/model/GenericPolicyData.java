/*
 * Carries one insurance policy record as 27 text fields that Gson fills from the JSON keys named
 * in @SerializedName and that Android passes between components as a Parcelable. An instance comes
 * either from Gson through the no-arg constructor or from a Parcel through CREATOR and the Parcel
 * constructor. There are no setters, so after that callers only read it. Because every field is a
 * String, writeToParcel and the Parcel constructor use only writeString and readString, in one
 * fixed order they both depend on.
 */
package com.dradario.publicapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One policy of GetInsurancePolicyData.GenericData; every value is kept as nullable text. It is
 * passed between screens as a Parcelable, and the values are read-only.
 */
public class GenericPolicyData implements Parcelable {

    /**
     * Ids here are text: Gson's String handling also accepts a JSON number and keeps its literal
     * text, so "CustomerID": 123 arrives as "123" and stays text in the parcel.
     */
    @SerializedName("CustomerID")
    @Expose
    private String customerID;
    @SerializedName("PolicyID")
    @Expose
    private String policyID;
    @SerializedName("PolicyNumber")
    @Expose
    private String policyNumber;
    @SerializedName("CoverageType")
    @Expose
    private String coverageType;
    /**
     * Dates are kept as the raw text the JSON gives; nothing here parses them or checks that the
     * Gre and Hijri forms of the same date agree.
     */
    @SerializedName("EffectiveGreDate")
    @Expose
    private String effectiveGreDate;
    @SerializedName("ChassisNo")
    @Expose
    private String chassisNo;
    @SerializedName("EffectiveHijriDate")
    @Expose
    private String effectiveHijriDate;
    @SerializedName("ExpireHijriDate")
    @Expose
    private String expireHijriDate;
    /**
     * The three plate letters and plateNumber are kept apart; no method here joins them into one
     * plate string.
     */
    @SerializedName("FirstPlateLetter")
    @Expose
    private String firstPlateLetter;
    @SerializedName("InsuranceType")
    @Expose
    private String insuranceType;
    @SerializedName("InsuredTypeID")
    @Expose
    private String insuredTypeID;
    @SerializedName("IssueGreDate")
    @Expose
    private String issueGreDate;
    @SerializedName("IssueHijriDate")
    @Expose
    private String issueHijriDate;
    @SerializedName("MakeId")
    @Expose
    private String makeId;
    /**
     * Read through getOWNERDATEOFBIRTH(), which Kotlin sees as the property ownerdateofbirth.
     */
    @SerializedName("OWNERDATEOFBIRTH")
    @Expose
    private String oWNERDATEOFBIRTH;
    @SerializedName("PlateNumber")
    @Expose
    private String plateNumber;
    @SerializedName("PlateType")
    @Expose
    private String plateType;
    @SerializedName("SecondPlateLetter")
    @Expose
    private String secondPlateLetter;
    @SerializedName("SponsorNumber")
    @Expose
    private String sponsorNumber;
    @SerializedName("CustomID")
    @Expose
    private String customID;
    @SerializedName("ThirdPlateLetter")
    @Expose
    private String thirdPlateLetter;
    /**
     * vehicleID is a String here, while GetPartyEntity stores its VehicleID as an Integer, so
     * moving the value between the two classes needs a conversion.
     */
    @SerializedName("VehicleID")
    @Expose
    private String vehicleID;
    @SerializedName("SequenceNumber")
    @Expose
    private String sequenceNumber;
    @SerializedName("CreationDate")
    @Expose
    private String creationDate;
    @SerializedName("ExpireGreDate")
    @Expose
    private String expireGreDate;
    @SerializedName("Model")
    @Expose
    private String model;
    @SerializedName("InsuranceCompanyName")
    @Expose
    private String insuranceCompanyName;

    /**
     * Gson builds instances through this constructor, leaving every field null until its key is
     * read.
     */
    public GenericPolicyData() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected GenericPolicyData(Parcel in) {
        // Since every read is readString, a swapped pair of reads would not throw. It would
        // silently put one value in the other's field, for example the first and second plate
        // letters trading places.
        customerID = in.readString();
        policyID = in.readString();
        policyNumber = in.readString();
        coverageType = in.readString();
        effectiveGreDate = in.readString();
        chassisNo = in.readString();
        effectiveHijriDate = in.readString();
        expireHijriDate = in.readString();
        firstPlateLetter = in.readString();
        insuranceType = in.readString();
        insuredTypeID = in.readString();
        issueGreDate = in.readString();
        issueHijriDate = in.readString();
        makeId = in.readString();
        oWNERDATEOFBIRTH = in.readString();
        plateNumber = in.readString();
        plateType = in.readString();
        secondPlateLetter = in.readString();
        sponsorNumber = in.readString();
        customID = in.readString();
        thirdPlateLetter = in.readString();
        vehicleID = in.readString();
        sequenceNumber = in.readString();
        creationDate = in.readString();
        expireGreDate = in.readString();
        model = in.readString();
        insuranceCompanyName = in.readString();
    }

    /**
     * Android finds this factory by the exact name CREATOR on a public static final field; without
     * it the class cannot be read back from a Parcel.
     */
    public static final Creator<GenericPolicyData> CREATOR = new Creator<GenericPolicyData>() {
        @Override
        public GenericPolicyData createFromParcel(Parcel in) {
            return new GenericPolicyData(in);
        }

        @Override
        public GenericPolicyData[] newArray(int size) {
            return new GenericPolicyData[size];
        }
    };

    /**
     * Each getter returns the stored reference, which is null when the key was absent from the
     * JSON or the parcel carried null.
     */
    public String getCustomerID() {
        return customerID;
    }

    public String getPolicyID() {
        return policyID;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getCoverageType() {
        return coverageType;
    }

    public String getEffectiveGreDate() {
        return effectiveGreDate;
    }

    public String getChassisNo() {
        return chassisNo;
    }

    public String getEffectiveHijriDate() {
        return effectiveHijriDate;
    }

    public String getExpireHijriDate() {
        return expireHijriDate;
    }

    public String getFirstPlateLetter() {
        return firstPlateLetter;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public String getInsuredTypeID() {
        return insuredTypeID;
    }

    public String getIssueGreDate() {
        return issueGreDate;
    }

    public String getIssueHijriDate() {
        return issueHijriDate;
    }

    public String getMakeId() {
        return makeId;
    }

    public String getOWNERDATEOFBIRTH() {
        return oWNERDATEOFBIRTH;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getPlateType() {
        return plateType;
    }

    public String getSecondPlateLetter() {
        return secondPlateLetter;
    }

    public String getSponsorNumber() {
        return sponsorNumber;
    }

    public String getCustomID() {
        return customID;
    }

    public String getThirdPlateLetter() {
        return thirdPlateLetter;
    }

    public String getVehicleID() {
        return vehicleID;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getExpireGreDate() {
        return expireGreDate;
    }

    public String getModel() {
        return model;
    }

    public String getInsuranceCompanyName() {
        return insuranceCompanyName;
    }

    @Override
    public int describeContents() {
        // Zero, as the parcel carries only strings and no file descriptors.
        return 0;
    }

    /**
     * This order is the parcel layout, and the Parcel constructor reads it back step for step.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeString marks a null so that readString returns null again, so absent values survive
        // the round trip without an extra marker.
        parcel.writeString(customerID);
        parcel.writeString(policyID);
        parcel.writeString(policyNumber);
        parcel.writeString(coverageType);
        parcel.writeString(effectiveGreDate);
        parcel.writeString(chassisNo);
        parcel.writeString(effectiveHijriDate);
        parcel.writeString(expireHijriDate);
        parcel.writeString(firstPlateLetter);
        parcel.writeString(insuranceType);
        parcel.writeString(insuredTypeID);
        parcel.writeString(issueGreDate);
        parcel.writeString(issueHijriDate);
        parcel.writeString(makeId);
        parcel.writeString(oWNERDATEOFBIRTH);
        parcel.writeString(plateNumber);
        parcel.writeString(plateType);
        parcel.writeString(secondPlateLetter);
        parcel.writeString(sponsorNumber);
        parcel.writeString(customID);
        parcel.writeString(thirdPlateLetter);
        parcel.writeString(vehicleID);
        parcel.writeString(sequenceNumber);
        parcel.writeString(creationDate);
        parcel.writeString(expireGreDate);
        parcel.writeString(model);
        // Last write; it must pair with the last read in the Parcel constructor.
        parcel.writeString(insuranceCompanyName);
    }
}
