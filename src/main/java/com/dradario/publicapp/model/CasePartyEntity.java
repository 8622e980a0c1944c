package com.dradario.publicapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One party of a case from GetCasePartyDetails, passed between the claim screens as a Parcelable.
 * The values are read-only; there are no setters.
 */
public class CasePartyEntity implements Parcelable {

    @SerializedName("CaseNumber")
    @Expose
    private String caseNumber;
    @SerializedName("CasepartyID")
    @Expose
    private int casepartyID;
    @SerializedName("ClaimantCasepartyID")
    @Expose
    private int claimantCasepartyID;
    @SerializedName("SelectedCasePartyId")
    @Expose
    private int selectedCasePartyId;
    /**
     * Public because Kotlin callers read it as the field cRId. getCRId() returns the same value,
     * which Kotlin sees as the property crId.
     */
    @SerializedName("CRId")
    @Expose
    public int cRId;
    /**
     * Public because Kotlin callers read it as the field DACaseID. getDACaseID() returns the same
     * value, which Kotlin sees as the property daCaseID.
     */
    @SerializedName("DACaseID")
    @Expose
    public int DACaseID;
    @SerializedName("PlateNo")
    @Expose
    private String plateNo;
    @SerializedName("AssessmentCost")
    @Expose
    private double assessmentCost;
    @SerializedName("LiabilityPercentage")
    @Expose
    private int liabilityPercentage;
    /**
     * Boxed fields stay null when their key is absent from the JSON.
     */
    @SerializedName("VatPercentage")
    @Expose
    private Double vatPercentage;
    @SerializedName("InsuranceCompanyID")
    @Expose
    private int insuranceCompanyID;
    @SerializedName("InsuranceTypeID")
    @Expose
    private int insuranceTypeID;
    @SerializedName("PartyTypeID")
    @Expose
    private Integer partyTypeID;
    @SerializedName("LicenseTypeID")
    @Expose
    private Integer licenseTypeID;
    @SerializedName("ActionFor")
    @Expose
    private int actionFor;
    @SerializedName("IsClaimProceed")
    @Expose
    private boolean isClaimProceed;
    @SerializedName("IsUnfinished")
    @Expose
    private boolean isUnfinished;
    @SerializedName("IsPendingClaim")
    @Expose
    private boolean isPendingClaim;
    @SerializedName("IsClearClaim")
    @Expose
    private boolean isClearClaim;
    @SerializedName("IsDriverInfoRequired")
    @Expose
    private boolean isDriverInfoRequired;

    public CasePartyEntity() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A nullable number is preceded by a
     * marker int: 0 means null and nothing follows, 1 means the value follows.
     */
    protected CasePartyEntity(Parcel in) {
        caseNumber = in.readString();
        casepartyID = in.readInt();
        claimantCasepartyID = in.readInt();
        selectedCasePartyId = in.readInt();
        cRId = in.readInt();
        DACaseID = in.readInt();
        plateNo = in.readString();
        assessmentCost = in.readDouble();
        liabilityPercentage = in.readInt();
        vatPercentage = (Double) in.readValue(Double.class.getClassLoader());
        insuranceCompanyID = in.readInt();
        insuranceTypeID = in.readInt();
        partyTypeID = (Integer) in.readValue(Integer.class.getClassLoader());
        licenseTypeID = (Integer) in.readValue(Integer.class.getClassLoader());
        actionFor = in.readInt();
        isClaimProceed = in.readInt() != 0;
        isUnfinished = in.readInt() != 0;
        isPendingClaim = in.readInt() != 0;
        isClearClaim = in.readInt() != 0;
        isDriverInfoRequired = in.readInt() != 0;
    }

    public static final Creator<CasePartyEntity> CREATOR = new Creator<CasePartyEntity>() {
        @Override
        public CasePartyEntity createFromParcel(Parcel in) {
            return new CasePartyEntity(in);
        }

        @Override
        public CasePartyEntity[] newArray(int size) {
            return new CasePartyEntity[size];
        }
    };

    public String getCaseNumber() {
        return caseNumber;
    }

    public int getCasepartyID() {
        return casepartyID;
    }

    public int getClaimantCasepartyID() {
        return claimantCasepartyID;
    }

    public int getSelectedCasePartyId() {
        return selectedCasePartyId;
    }

    public int getCRId() {
        return cRId;
    }

    public int getDACaseID() {
        return DACaseID;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public double getAssessmentCost() {
        return assessmentCost;
    }

    public int getLiabilityPercentage() {
        return liabilityPercentage;
    }

    public Double getVatPercentage() {
        return vatPercentage;
    }

    public int getInsuranceCompanyID() {
        return insuranceCompanyID;
    }

    public int getInsuranceTypeID() {
        return insuranceTypeID;
    }

    public Integer getPartyTypeID() {
        return partyTypeID;
    }

    public Integer getLicenseTypeID() {
        return licenseTypeID;
    }

    public int getActionFor() {
        return actionFor;
    }

    public boolean isClaimProceed() {
        return isClaimProceed;
    }

    public boolean isUnfinished() {
        return isUnfinished;
    }

    public boolean isPendingClaim() {
        return isPendingClaim;
    }

    public boolean isClearClaim() {
        return isClearClaim;
    }

    public boolean isDriverInfoRequired() {
        return isDriverInfoRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout, and the Parcel constructor reads it back step for step.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(caseNumber);
        parcel.writeInt(casepartyID);
        parcel.writeInt(claimantCasepartyID);
        parcel.writeInt(selectedCasePartyId);
        parcel.writeInt(cRId);
        parcel.writeInt(DACaseID);
        parcel.writeString(plateNo);
        parcel.writeDouble(assessmentCost);
        parcel.writeInt(liabilityPercentage);
        parcel.writeValue(vatPercentage);
        parcel.writeInt(insuranceCompanyID);
        parcel.writeInt(insuranceTypeID);
        parcel.writeValue(partyTypeID);
        parcel.writeValue(licenseTypeID);
        parcel.writeInt(actionFor);
        parcel.writeInt(isClaimProceed ? 1 : 0);
        parcel.writeInt(isUnfinished ? 1 : 0);
        parcel.writeInt(isPendingClaim ? 1 : 0);
        parcel.writeInt(isClearClaim ? 1 : 0);
        parcel.writeInt(isDriverInfoRequired ? 1 : 0);
    }
}
