/*
 * Holds one party's record of a claim case as boxed values and text that Gson fills from the JSON
 * keys in @SerializedName and that Android carries between components as a Parcelable. Fields run
 * from case ids and flags, the CR fields, claimant, owner, vehicle, driver, third party, address
 * and bank data, to liability, linked case-party ids and the estimate figures EstimateEntity holds
 * under the same keys. Gson fills it through the no-arg constructor and CREATOR rebuilds it from a
 * Parcel. A few setters and the public fields allow later changes, which writeToParcel carries on.
 * Both parcel methods walk every field in one shared order.
 */
package com.dradario.publicapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Party and claim details returned as the "Entity" of GetPartyDetails. Boxed fields stay null
 * when their key is absent from the JSON.
 */
public class GetPartyEntity implements Parcelable {

    /**
     * Each Boolean flag stays null, not false, when its key is absent; code that branches on one
     * should treat null as its own case.
     */
    @SerializedName("IsTaqdeerCase")
    @Expose
    private Boolean isTaqdeerCase;
    /**
     * claimFormType and the other Integer fields are read by Gson with an exact integer
     * conversion, so 3 or 3.0 is accepted but 3.5 fails the whole parse.
     */
    @SerializedName("ClaimFormType")
    @Expose
    private Integer claimFormType;
    @SerializedName("CityID")
    @Expose
    private Integer cityID;
    @SerializedName("CityEnglishName")
    @Expose
    private String cityEnglishName;
    /**
     * caseInfoID and casePartyId are stored apart from the four case-party ids further down;
     * nothing in this class checks one against another.
     */
    @SerializedName("CaseInfoID")
    @Expose
    private Integer caseInfoID;
    @SerializedName("CasePartyId")
    @Expose
    private Integer casePartyId;
    @SerializedName("CaseNumber")
    @Expose
    private String caseNumber;
    /**
     * caseRegistrationTime stays as raw text; the class never parses it, so its format is whatever
     * the JSON sent.
     */
    @SerializedName("CaseRegistrationTime")
    @Expose
    private String caseRegistrationTime;
    /**
     * Read as getNajmCase() and isNajmCase(); both give the same value.
     */
    @SerializedName("IsNajmCase")
    @Expose
    private Boolean najmCase;
    /**
     * isCorporateClaim and corporateOwnerId are among the few fields with setters, so by the time
     * the object is parcelled their values can differ from what the JSON held.
     */
    @SerializedName("IsCorporateClaim")
    @Expose
    private Boolean isCorporateClaim;
    @SerializedName("CorporateOwnerId")
    @Expose
    private String corporateOwnerId;
    /**
     * Public because Kotlin callers use x.cRBankID, a name no getter yields (Kotlin sees
     * getCRBankID() as crBankID).
     */
    @SerializedName("CRBankID")
    @Expose
    public Integer cRBankID;
    /**
     * Public because Kotlin callers use x.cRId, a name no getter yields (Kotlin sees
     * getCRId() as crId).
     */
    @SerializedName("CRId")
    @Expose
    public Integer cRId;
    /**
     * Public because Kotlin callers use x.cRNumber, a name no getter yields (Kotlin sees
     * getCRNumber() as crNumber).
     */
    @SerializedName("CRNumber")
    @Expose
    public String cRNumber;
    /**
     * Public because Kotlin callers use x.cRRegisterationDate, a name no getter yields (Kotlin sees
     * getCRRegisterationDate() as crRegisterationDate).
     */
    @SerializedName("CRRegisterationDate")
    @Expose
    public String cRRegisterationDate;
    /**
     * Public because Kotlin callers use x.cRDate, a name no getter yields (Kotlin sees
     * getCRDate() as crDate).
     */
    @SerializedName("CRDate")
    @Expose
    public String cRDate;
    /**
     * Public because Kotlin callers use x.cRStageID, a name no getter yields (Kotlin sees
     * getCRStageID() as crStageID).
     */
    @SerializedName("CRStageID")
    @Expose
    public Integer cRStageID;
    /**
     * Public because Kotlin callers use x.cRTypeID, a name no getter yields (Kotlin sees
     * getCRTypeID() as crTypeID).
     */
    @SerializedName("CRTypeID")
    @Expose
    public Integer cRTypeID;
    /**
     * Public because Kotlin callers use x.cRTypeDetailIDs, a name no getter yields (Kotlin sees
     * getCRTypeDetailIDs() as crTypeDetailIDs).
     */
    @SerializedName("CRTypeDetailIDs")
    @Expose
    public String cRTypeDetailIDs;
    /**
     * eStageID is private and read only through getEStageID(), unlike the public CR fields above
     * it, which callers may also write directly.
     */
    @SerializedName("EStageID")
    @Expose
    private Integer eStageID;
    /**
     * reportNo and dACaseNumber are text; Gson stores a JSON number given for either as its
     * literal text, so 123 becomes "123".
     */
    @SerializedName("ReportNo")
    @Expose
    private String reportNo;
    /**
     * Public because Kotlin callers use x.dACaseNumber, a name no getter yields (Kotlin sees
     * getDACaseNumber() as daCaseNumber).
     */
    @SerializedName("DACaseNumber")
    @Expose
    public String dACaseNumber;
    /**
     * accidentDate and partyAccidentDate are two independent text values; no method here compares
     * them or falls back from one to the other.
     */
    @SerializedName("AccidentDate")
    @Expose
    private String accidentDate;
    @SerializedName("PartyAccidentDate")
    @Expose
    private String partyAccidentDate;
    @SerializedName("InsuranceCompanyID")
    @Expose
    private Integer insuranceCompanyID;
    @SerializedName("InsuranceTypeID")
    @Expose
    private Integer insuranceTypeID;
    @SerializedName("PolicyNo")
    @Expose
    private String policyNo;
    /**
     * isInsured, isPartyComprehensive and isTPL are independent flags; nothing here keeps them
     * consistent, and only isPartyComprehensive has a setter.
     */
    @SerializedName("IsInsured")
    @Expose
    private Boolean isInsured;
    @SerializedName("IsPartyComprehensive")
    @Expose
    private Boolean isPartyComprehensive;
    @SerializedName("IsTPL")
    @Expose
    private Boolean isTPL;
    @SerializedName("ClaimantName")
    @Expose
    private String claimantName;
    @SerializedName("ClaimantID")
    @Expose
    private String claimantID;
    @SerializedName("ClaimantMobileNumber")
    @Expose
    private String claimantMobileNumber;
    /**
     * claimantNotOwner is a flag on its own: claimant and owner fields are both stored whatever
     * its value, and no code here copies one set into the other.
     */
    @SerializedName("ClaimantNotOwner")
    @Expose
    private Boolean claimantNotOwner;
    @SerializedName("ClaimantLegalStatusID")
    @Expose
    private Integer claimantLegalStatusID;
    @SerializedName("RegistrationType")
    @Expose
    private Integer registrationType;
    @SerializedName("AgencyNumber")
    @Expose
    private String agencyNumber;
    @SerializedName("AnotherMethodVerification")
    @Expose
    private String anotherMethodVerification;
    @SerializedName("OwnerName")
    @Expose
    private String ownerName;
    @SerializedName("OwnerId")
    @Expose
    private String ownerId;
    @SerializedName("OwnerMobileNo")
    @Expose
    private String ownerMobileNo;
    @SerializedName("OwnerEmailId")
    @Expose
    private String ownerEmailId;
    @SerializedName("ManufactureYearId")
    @Expose
    private Integer manufactureYearId;
    @SerializedName("IsNotAvailable")
    @Expose
    private Boolean isNotAvailable;
    /**
     * vehicleID is an Integer here while GenericPolicyData keeps its VehicleID as a String, so a
     * value moving between the two classes needs a conversion.
     */
    @SerializedName("VehicleID")
    @Expose
    private Integer vehicleID;
    @SerializedName("CustomID")
    @Expose
    private String customID;
    @SerializedName("VehicleSequenceNumber")
    @Expose
    private String vehicleSequenceNumber;
    @SerializedName("VehicleTypeId")
    @Expose
    private Integer vehicleTypeId;
    /**
     * saudiPlateTypeId and vehicleTypeId are Integer codes and vehiclePlateNumber is text; no
     * method here checks a code or formats the plate.
     */
    @SerializedName("SaudiPlateTypeId")
    @Expose
    private Integer saudiPlateTypeId;
    @SerializedName("VehiclePlateNumber")
    @Expose
    private String vehiclePlateNumber;
    @SerializedName("IsVehicleLeasing")
    @Expose
    private Boolean isVehicleLeasing;
    /**
     * driverIsOwner sits beside the driver fields, but this class never copies owner data into
     * them, so with the flag true the driver fields hold only what the JSON sent.
     */
    @SerializedName("DriverIsOwner")
    @Expose
    private Boolean driverIsOwner;
    @SerializedName("DriverName")
    @Expose
    private String driverName;
    @SerializedName("DriverId")
    @Expose
    private String driverId;
    @SerializedName("DriverPhone")
    @Expose
    private String driverPhone;
    @SerializedName("DriverBDType")
    @Expose
    private Integer driverBDType;
    /**
     * driverDOB, driverGregorianDOB and driverHijriDOB are three separate texts, with driverBDType
     * above as an Integer; none is derived from another here.
     */
    @SerializedName("DriverDOB")
    @Expose
    private String driverDOB;
    @SerializedName("DriverGregorianDOB")
    @Expose
    private String driverGregorianDOB;
    @SerializedName("DriverHijriDOB")
    @Expose
    private String driverHijriDOB;
    @SerializedName("LicenseTypeId")
    @Expose
    private Integer licenseTypeId;
    /**
     * isDriverInfoRequired has a setter, so the value parcelled may be one a caller set rather
     * than the JSON's.
     */
    @SerializedName("IsDriverInfoRequired")
    @Expose
    private Boolean isDriverInfoRequired;
    @SerializedName("PartyTypeID")
    @Expose
    private Integer partyTypeID;
    @SerializedName("ThirdPartyName")
    @Expose
    private String thirdPartyName;
    @SerializedName("ThirdPartyID")
    @Expose
    private String thirdPartyID;
    @SerializedName("ThirdPartyMobileNo")
    @Expose
    private String thirdPartyMobileNo;
    @SerializedName("ThirdPartyEmailID")
    @Expose
    private String thirdPartyEmailID;
    /**
     * The address fields are all text except addressTypeId; postalCode and zipcode are separate
     * keys and both are kept.
     */
    @SerializedName("AddressTypeId")
    @Expose
    private Integer addressTypeId;
    @SerializedName("ShortAddress")
    @Expose
    private String shortAddress;
    @SerializedName("BuildingNo")
    @Expose
    private String buildingNo;
    @SerializedName("Street")
    @Expose
    private String street;
    @SerializedName("SecondaryNo")
    @Expose
    private String secondaryNo;
    @SerializedName("District")
    @Expose
    private String district;
    @SerializedName("PostalCode")
    @Expose
    private String postalCode;
    @SerializedName("City")
    @Expose
    private String city;
    @SerializedName("Zipcode")
    @Expose
    private String zipcode;
    /**
     * receivingCity is an Integer while city above is text; they sit under different keys and
     * types and nothing here links them.
     */
    @SerializedName("ReceivingCity")
    @Expose
    private Integer receivingCity;
    /**
     * Public because Kotlin callers use x.iBANNo, a name no getter yields (Kotlin sees
     * getIBANNo() as ibanNo).
     */
    @SerializedName("IBANNo")
    @Expose
    public String iBANNo;
    /**
     * liabilityPercentage and requestorLiability are stored as given; no method checks a range, so
     * any Integer or null passes through both Gson and the parcel.
     */
    @SerializedName("LiabilityPercentage")
    @Expose
    private Integer liabilityPercentage;
    @SerializedName("RequestorLiability")
    @Expose
    private Integer requestorLiability;
    /**
     * The four case-party ids each have a setter; they are written and read as independent values,
     * so setting one never updates another.
     */
    @SerializedName("ClaimantCasepartyID")
    @Expose
    private Integer claimantCasepartyID;
    @SerializedName("SelectedCasePartyId")
    @Expose
    private Integer selectedCasePartyId;
    @SerializedName("RequesterCasePartyId")
    @Expose
    private Integer requesterCasePartyId;
    @SerializedName("ReceiverCasePartyId")
    @Expose
    private Integer receiverCasePartyId;
    /**
     * From estimateClaimAmountId to finalAmount, every field but claimAmount matches a field of
     * EstimateEntity in JSON key and type. One JSON object with those keys therefore maps onto
     * either class, since Gson by default skips keys a class lacks.
     */
    @SerializedName("EstimateClaimAmountId")
    @Expose
    private Integer estimateClaimAmountId;
    @SerializedName("ClaimAmount")
    @Expose
    private Double claimAmount;
    @SerializedName("AssessmentType")
    @Expose
    private Integer assessmentType;
    @SerializedName("IsWorkShopClient")
    @Expose
    private Boolean isWorkShopClient;
    @SerializedName("Valuation1")
    @Expose
    private Double valuation1;
    @SerializedName("Valuation2")
    @Expose
    private Double valuation2;
    @SerializedName("Valuation3")
    @Expose
    private Double valuation3;
    @SerializedName("AfterAccidentValue")
    @Expose
    private Double afterAccidentValue;
    @SerializedName("BeforeAccidentValue")
    @Expose
    private Double beforeAccidentValue;
    @SerializedName("CalculationType")
    @Expose
    private String calculationType;
    @SerializedName("CalculationMethod")
    @Expose
    private String calculationMethod;
    @SerializedName("AcceptType")
    @Expose
    private Integer acceptType;
    @SerializedName("SpareParts")
    @Expose
    private Double spareParts;
    @SerializedName("SpareDiscount")
    @Expose
    private Double spareDiscount;
    @SerializedName("AdditionalExpenses")
    @Expose
    private Double additionalExpenses;
    @SerializedName("TotalAmount")
    @Expose
    private Double totalAmount;
    @SerializedName("FinalAmount")
    @Expose
    private Double finalAmount;
    /**
     * The three new-TPL flags close both the field list and the parcel layout; only
     * isCompliedWithNewTPLChanges has a setter.
     */
    @SerializedName("IsNewTPLClaim")
    @Expose
    private Boolean isNewTPLClaim;
    @SerializedName("IsCompliedWithNewTPLChanges")
    @Expose
    private Boolean isCompliedWithNewTPLChanges;
    @SerializedName("IsNewTPLClaimFormValidationRequired")
    @Expose
    private Boolean isNewTPLClaimFormValidationRequired;

    /**
     * For Gson; every field stays null until set.
     */
    public GetPartyEntity() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Each nullable number or flag is
     * preceded by an int presence flag (0 = null, 1 = present).
     */
    protected GetPartyEntity(Parcel in) {
        // Strings are read with readString and boxed values with readValue. readValue reads the
        // type code writeValue stored and returns null for the null code, so each cast here
        // succeeds for a parcelled null.
        isTaqdeerCase = (Boolean) in.readValue(Boolean.class.getClassLoader());
        claimFormType = (Integer) in.readValue(Integer.class.getClassLoader());
        cityID = (Integer) in.readValue(Integer.class.getClassLoader());
        cityEnglishName = in.readString();
        caseInfoID = (Integer) in.readValue(Integer.class.getClassLoader());
        casePartyId = (Integer) in.readValue(Integer.class.getClassLoader());
        caseNumber = in.readString();
        caseRegistrationTime = in.readString();
        // najmCase is read in the slot writeToParcel gives it, between caseRegistrationTime and
        // isCorporateClaim; a field moved in only one of the two methods would shift every value
        // after it.
        najmCase = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isCorporateClaim = (Boolean) in.readValue(Boolean.class.getClassLoader());
        corporateOwnerId = in.readString();
        // The public CR fields are parcelled exactly like the private ones, so a value a caller
        // wrote directly to one of them is read back here.
        cRBankID = (Integer) in.readValue(Integer.class.getClassLoader());
        cRId = (Integer) in.readValue(Integer.class.getClassLoader());
        cRNumber = in.readString();
        cRRegisterationDate = in.readString();
        cRDate = in.readString();
        cRStageID = (Integer) in.readValue(Integer.class.getClassLoader());
        cRTypeID = (Integer) in.readValue(Integer.class.getClassLoader());
        cRTypeDetailIDs = in.readString();
        eStageID = (Integer) in.readValue(Integer.class.getClassLoader());
        reportNo = in.readString();
        dACaseNumber = in.readString();
        accidentDate = in.readString();
        partyAccidentDate = in.readString();
        insuranceCompanyID = (Integer) in.readValue(Integer.class.getClassLoader());
        insuranceTypeID = (Integer) in.readValue(Integer.class.getClassLoader());
        policyNo = in.readString();
        isInsured = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isPartyComprehensive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isTPL = (Boolean) in.readValue(Boolean.class.getClassLoader());
        claimantName = in.readString();
        claimantID = in.readString();
        claimantMobileNumber = in.readString();
        claimantNotOwner = (Boolean) in.readValue(Boolean.class.getClassLoader());
        claimantLegalStatusID = (Integer) in.readValue(Integer.class.getClassLoader());
        registrationType = (Integer) in.readValue(Integer.class.getClassLoader());
        agencyNumber = in.readString();
        anotherMethodVerification = in.readString();
        ownerName = in.readString();
        ownerId = in.readString();
        ownerMobileNo = in.readString();
        ownerEmailId = in.readString();
        manufactureYearId = (Integer) in.readValue(Integer.class.getClassLoader());
        isNotAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        vehicleID = (Integer) in.readValue(Integer.class.getClassLoader());
        customID = in.readString();
        vehicleSequenceNumber = in.readString();
        vehicleTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        saudiPlateTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        vehiclePlateNumber = in.readString();
        isVehicleLeasing = (Boolean) in.readValue(Boolean.class.getClassLoader());
        driverIsOwner = (Boolean) in.readValue(Boolean.class.getClassLoader());
        driverName = in.readString();
        driverId = in.readString();
        driverPhone = in.readString();
        driverBDType = (Integer) in.readValue(Integer.class.getClassLoader());
        driverDOB = in.readString();
        driverGregorianDOB = in.readString();
        driverHijriDOB = in.readString();
        licenseTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        isDriverInfoRequired = (Boolean) in.readValue(Boolean.class.getClassLoader());
        partyTypeID = (Integer) in.readValue(Integer.class.getClassLoader());
        thirdPartyName = in.readString();
        thirdPartyID = in.readString();
        thirdPartyMobileNo = in.readString();
        thirdPartyEmailID = in.readString();
        addressTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        shortAddress = in.readString();
        buildingNo = in.readString();
        street = in.readString();
        secondaryNo = in.readString();
        district = in.readString();
        postalCode = in.readString();
        city = in.readString();
        zipcode = in.readString();
        receivingCity = (Integer) in.readValue(Integer.class.getClassLoader());
        // iBANNo is read as text, in the slot writeToParcel gives it right after receivingCity.
        iBANNo = in.readString();
        liabilityPercentage = (Integer) in.readValue(Integer.class.getClassLoader());
        requestorLiability = (Integer) in.readValue(Integer.class.getClassLoader());
        claimantCasepartyID = (Integer) in.readValue(Integer.class.getClassLoader());
        selectedCasePartyId = (Integer) in.readValue(Integer.class.getClassLoader());
        requesterCasePartyId = (Integer) in.readValue(Integer.class.getClassLoader());
        receiverCasePartyId = (Integer) in.readValue(Integer.class.getClassLoader());
        estimateClaimAmountId = (Integer) in.readValue(Integer.class.getClassLoader());
        // claimAmount is the only Double read before the estimate block; if the read and write
        // orders drifted apart, readValue here could return an Integer or Boolean and the cast
        // would throw ClassCastException.
        claimAmount = (Double) in.readValue(Double.class.getClassLoader());
        assessmentType = (Integer) in.readValue(Integer.class.getClassLoader());
        isWorkShopClient = (Boolean) in.readValue(Boolean.class.getClassLoader());
        valuation1 = (Double) in.readValue(Double.class.getClassLoader());
        valuation2 = (Double) in.readValue(Double.class.getClassLoader());
        valuation3 = (Double) in.readValue(Double.class.getClassLoader());
        afterAccidentValue = (Double) in.readValue(Double.class.getClassLoader());
        beforeAccidentValue = (Double) in.readValue(Double.class.getClassLoader());
        calculationType = in.readString();
        calculationMethod = in.readString();
        acceptType = (Integer) in.readValue(Integer.class.getClassLoader());
        spareParts = (Double) in.readValue(Double.class.getClassLoader());
        spareDiscount = (Double) in.readValue(Double.class.getClassLoader());
        additionalExpenses = (Double) in.readValue(Double.class.getClassLoader());
        totalAmount = (Double) in.readValue(Double.class.getClassLoader());
        finalAmount = (Double) in.readValue(Double.class.getClassLoader());
        isNewTPLClaim = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isCompliedWithNewTPLChanges = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Last read; it must pair with the last write in writeToParcel.
        isNewTPLClaimFormValidationRequired = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android finds this factory through the public static final field named exactly CREATOR;
     * renaming it breaks reading the class back from a Parcel.
     */
    public static final Creator<GetPartyEntity> CREATOR = new Creator<GetPartyEntity>() {
        @Override
        public GetPartyEntity createFromParcel(Parcel in) {
            return new GetPartyEntity(in);
        }

        @Override
        public GetPartyEntity[] newArray(int size) {
            // Returns an array of the given length with every slot null, for the framework to
            // fill.
            return new GetPartyEntity[size];
        }
    };

    /**
     * Returns the boxed flag, so a Java caller writing if (e.isTaqdeerCase()) gets a
     * NullPointerException when the key was absent; Boolean.TRUE.equals(e.isTaqdeerCase()) avoids
     * the unboxing.
     */
    public Boolean isTaqdeerCase() {
        return isTaqdeerCase;
    }

    public Integer getClaimFormType() {
        return claimFormType;
    }

    public Integer getCityID() {
        return cityID;
    }

    public String getCityEnglishName() {
        return cityEnglishName;
    }

    public Integer getCaseInfoID() {
        return caseInfoID;
    }

    public Integer getCasePartyId() {
        return casePartyId;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public String getCaseRegistrationTime() {
        return caseRegistrationTime;
    }

    public Boolean getNajmCase() {
        return najmCase;
    }

    public Boolean isNajmCase() {
        return najmCase;
    }

    /**
     * Setting the field changes what both getNajmCase() and isNajmCase() return, and the next
     * writeToParcel carries the new value.
     */
    public void setNajmCase(Boolean najmCase) {
        this.najmCase = najmCase;
    }

    public Boolean isCorporateClaim() {
        return isCorporateClaim;
    }

    public void setCorporateClaim(Boolean isCorporateClaim) {
        this.isCorporateClaim = isCorporateClaim;
    }

    public String getCorporateOwnerId() {
        return corporateOwnerId;
    }

    public void setCorporateOwnerId(String corporateOwnerId) {
        this.corporateOwnerId = corporateOwnerId;
    }

    public Integer getCRBankID() {
        return cRBankID;
    }

    /**
     * The setter writes the same public field that callers can also assign directly, so both paths
     * end in one stored value.
     */
    public void setCRBankID(Integer cRBankID) {
        this.cRBankID = cRBankID;
    }

    public Integer getCRId() {
        return cRId;
    }

    public void setCRId(Integer cRId) {
        this.cRId = cRId;
    }

    public String getCRNumber() {
        return cRNumber;
    }

    public String getCRRegisterationDate() {
        return cRRegisterationDate;
    }

    public String getCRDate() {
        return cRDate;
    }

    public Integer getCRStageID() {
        return cRStageID;
    }

    public Integer getCRTypeID() {
        return cRTypeID;
    }

    public String getCRTypeDetailIDs() {
        return cRTypeDetailIDs;
    }

    public Integer getEStageID() {
        return eStageID;
    }

    public String getReportNo() {
        return reportNo;
    }

    /**
     * Returns the same value a direct read of the public dACaseNumber field gives, since both name
     * one field.
     */
    public String getDACaseNumber() {
        return dACaseNumber;
    }

    public String getAccidentDate() {
        return accidentDate;
    }

    public String getPartyAccidentDate() {
        return partyAccidentDate;
    }

    public Integer getInsuranceCompanyID() {
        return insuranceCompanyID;
    }

    public Integer getInsuranceTypeID() {
        return insuranceTypeID;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    /**
     * Like every Boolean getter here, returns null rather than false for an absent key.
     */
    public Boolean isInsured() {
        return isInsured;
    }

    public Boolean isPartyComprehensive() {
        return isPartyComprehensive;
    }

    public void setPartyComprehensive(Boolean isPartyComprehensive) {
        this.isPartyComprehensive = isPartyComprehensive;
    }

    public Boolean isTPL() {
        return isTPL;
    }

    public String getClaimantName() {
        return claimantName;
    }

    public String getClaimantID() {
        return claimantID;
    }

    /**
     * Replaces the claimant id alone; claimantName and claimantMobileNumber keep the values they
     * had.
     */
    public void setClaimantID(String claimantID) {
        this.claimantID = claimantID;
    }

    public String getClaimantMobileNumber() {
        return claimantMobileNumber;
    }

    public Boolean getClaimantNotOwner() {
        return claimantNotOwner;
    }

    public Integer getClaimantLegalStatusID() {
        return claimantLegalStatusID;
    }

    public Integer getRegistrationType() {
        return registrationType;
    }

    public String getAgencyNumber() {
        return agencyNumber;
    }

    public String getAnotherMethodVerification() {
        return anotherMethodVerification;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerMobileNo() {
        return ownerMobileNo;
    }

    public String getOwnerEmailId() {
        return ownerEmailId;
    }

    public Integer getManufactureYearId() {
        return manufactureYearId;
    }

    public Boolean isNotAvailable() {
        return isNotAvailable;
    }

    public Integer getVehicleID() {
        return vehicleID;
    }

    public String getCustomID() {
        return customID;
    }

    public String getVehicleSequenceNumber() {
        return vehicleSequenceNumber;
    }

    /**
     * Among the vehicle fields only the sequence number is settable; vehicleID and customID stay
     * as read.
     */
    public void setVehicleSequenceNumber(String vehicleSequenceNumber) {
        this.vehicleSequenceNumber = vehicleSequenceNumber;
    }

    public Integer getVehicleTypeId() {
        return vehicleTypeId;
    }

    public Integer getSaudiPlateTypeId() {
        return saudiPlateTypeId;
    }

    public String getVehiclePlateNumber() {
        return vehiclePlateNumber;
    }

    public Boolean isVehicleLeasing() {
        return isVehicleLeasing;
    }

    public Boolean getDriverIsOwner() {
        return driverIsOwner;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public Integer getDriverBDType() {
        return driverBDType;
    }

    public String getDriverDOB() {
        return driverDOB;
    }

    public String getDriverGregorianDOB() {
        return driverGregorianDOB;
    }

    public String getDriverHijriDOB() {
        return driverHijriDOB;
    }

    public Integer getLicenseTypeId() {
        return licenseTypeId;
    }

    public Boolean isDriverInfoRequired() {
        return isDriverInfoRequired;
    }

    public void setDriverInfoRequired(Boolean isDriverInfoRequired) {
        this.isDriverInfoRequired = isDriverInfoRequired;
    }

    public Integer getPartyTypeID() {
        return partyTypeID;
    }

    /**
     * partyTypeID may be replaced here, null included; nothing else in the object changes with it.
     */
    public void setPartyTypeID(Integer partyTypeID) {
        this.partyTypeID = partyTypeID;
    }

    public String getThirdPartyName() {
        return thirdPartyName;
    }

    public String getThirdPartyID() {
        return thirdPartyID;
    }

    public String getThirdPartyMobileNo() {
        return thirdPartyMobileNo;
    }

    public String getThirdPartyEmailID() {
        return thirdPartyEmailID;
    }

    public Integer getAddressTypeId() {
        return addressTypeId;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public String getBuildingNo() {
        return buildingNo;
    }

    public String getStreet() {
        return street;
    }

    public String getSecondaryNo() {
        return secondaryNo;
    }

    public String getDistrict() {
        return district;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCity() {
        return city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public Integer getReceivingCity() {
        return receivingCity;
    }

    public String getIBANNo() {
        return iBANNo;
    }

    public Integer getLiabilityPercentage() {
        return liabilityPercentage;
    }

    /**
     * Stores the argument as is, null or any Integer; no range is enforced before it is parcelled.
     */
    public void setLiabilityPercentage(Integer liabilityPercentage) {
        this.liabilityPercentage = liabilityPercentage;
    }

    public Integer getRequestorLiability() {
        return requestorLiability;
    }

    public Integer getClaimantCasepartyID() {
        return claimantCasepartyID;
    }

    /**
     * Like the other three case-party setters below, this changes only its own field.
     */
    public void setClaimantCasepartyID(Integer claimantCasepartyID) {
        this.claimantCasepartyID = claimantCasepartyID;
    }

    public Integer getSelectedCasePartyId() {
        return selectedCasePartyId;
    }

    public void setSelectedCasePartyId(Integer selectedCasePartyId) {
        this.selectedCasePartyId = selectedCasePartyId;
    }

    public Integer getRequesterCasePartyId() {
        return requesterCasePartyId;
    }

    public void setRequesterCasePartyId(Integer requesterCasePartyId) {
        this.requesterCasePartyId = requesterCasePartyId;
    }

    public Integer getReceiverCasePartyId() {
        return receiverCasePartyId;
    }

    public void setReceiverCasePartyId(Integer receiverCasePartyId) {
        this.receiverCasePartyId = receiverCasePartyId;
    }

    public Integer getEstimateClaimAmountId() {
        return estimateClaimAmountId;
    }

    /**
     * Returns the stored figure; it is not derived from totalAmount or finalAmount.
     */
    public Double getClaimAmount() {
        return claimAmount;
    }

    public Integer getAssessmentType() {
        return assessmentType;
    }

    /**
     * The getter is isWorkShopClient() here, while EstimateEntity names the same value
     * getIsWorkShopClient(), so code reading both classes calls different names.
     */
    public Boolean isWorkShopClient() {
        return isWorkShopClient;
    }

    public Double getValuation1() {
        return valuation1;
    }

    public Double getValuation2() {
        return valuation2;
    }

    public Double getValuation3() {
        return valuation3;
    }

    public Double getAfterAccidentValue() {
        return afterAccidentValue;
    }

    public Double getBeforeAccidentValue() {
        return beforeAccidentValue;
    }

    public String getCalculationType() {
        return calculationType;
    }

    public String getCalculationMethod() {
        return calculationMethod;
    }

    public Integer getAcceptType() {
        return acceptType;
    }

    public Double getSpareParts() {
        return spareParts;
    }

    public Double getSpareDiscount() {
        return spareDiscount;
    }

    public Double getAdditionalExpenses() {
        return additionalExpenses;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    /**
     * finalAmount is returned as received; no method here recomputes it from the other estimate
     * figures.
     */
    public Double getFinalAmount() {
        return finalAmount;
    }

    public Boolean isNewTPLClaim() {
        return isNewTPLClaim;
    }

    public Boolean isCompliedWithNewTPLChanges() {
        return isCompliedWithNewTPLChanges;
    }

    /**
     * The only setter among the new-TPL flags; the other two keep their JSON values.
     */
    public void setCompliedWithNewTPLChanges(Boolean isCompliedWithNewTPLChanges) {
        this.isCompliedWithNewTPLChanges = isCompliedWithNewTPLChanges;
    }

    public Boolean isNewTPLClaimFormValidationRequired() {
        return isNewTPLClaimFormValidationRequired;
    }

    @Override
    public int describeContents() {
        // Zero, as the parcel holds only strings and boxed values, with no file descriptors.
        return 0;
    }

    /**
     * The field order here is the parcel layout; the Parcel constructor reads it back in the
     * same order. Parents that parcel this inline depend on it too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores an int type code before each boxed value and only the code for null;
        // this is what lets readValue return null in the Parcel constructor.
        dest.writeValue(isTaqdeerCase);
        dest.writeValue(claimFormType);
        dest.writeValue(cityID);
        dest.writeString(cityEnglishName);
        dest.writeValue(caseInfoID);
        dest.writeValue(casePartyId);
        dest.writeString(caseNumber);
        dest.writeString(caseRegistrationTime);
        dest.writeValue(najmCase);
        dest.writeValue(isCorporateClaim);
        dest.writeString(corporateOwnerId);
        // The public CR fields are written from their current values, including any a caller
        // assigned directly.
        dest.writeValue(cRBankID);
        dest.writeValue(cRId);
        dest.writeString(cRNumber);
        dest.writeString(cRRegisterationDate);
        dest.writeString(cRDate);
        dest.writeValue(cRStageID);
        dest.writeValue(cRTypeID);
        dest.writeString(cRTypeDetailIDs);
        dest.writeValue(eStageID);
        dest.writeString(reportNo);
        dest.writeString(dACaseNumber);
        dest.writeString(accidentDate);
        dest.writeString(partyAccidentDate);
        dest.writeValue(insuranceCompanyID);
        dest.writeValue(insuranceTypeID);
        dest.writeString(policyNo);
        dest.writeValue(isInsured);
        dest.writeValue(isPartyComprehensive);
        dest.writeValue(isTPL);
        dest.writeString(claimantName);
        dest.writeString(claimantID);
        dest.writeString(claimantMobileNumber);
        dest.writeValue(claimantNotOwner);
        dest.writeValue(claimantLegalStatusID);
        dest.writeValue(registrationType);
        dest.writeString(agencyNumber);
        dest.writeString(anotherMethodVerification);
        dest.writeString(ownerName);
        dest.writeString(ownerId);
        dest.writeString(ownerMobileNo);
        dest.writeString(ownerEmailId);
        dest.writeValue(manufactureYearId);
        dest.writeValue(isNotAvailable);
        dest.writeValue(vehicleID);
        dest.writeString(customID);
        dest.writeString(vehicleSequenceNumber);
        dest.writeValue(vehicleTypeId);
        dest.writeValue(saudiPlateTypeId);
        dest.writeString(vehiclePlateNumber);
        dest.writeValue(isVehicleLeasing);
        dest.writeValue(driverIsOwner);
        dest.writeString(driverName);
        dest.writeString(driverId);
        dest.writeString(driverPhone);
        dest.writeValue(driverBDType);
        dest.writeString(driverDOB);
        dest.writeString(driverGregorianDOB);
        dest.writeString(driverHijriDOB);
        dest.writeValue(licenseTypeId);
        dest.writeValue(isDriverInfoRequired);
        dest.writeValue(partyTypeID);
        dest.writeString(thirdPartyName);
        dest.writeString(thirdPartyID);
        dest.writeString(thirdPartyMobileNo);
        dest.writeString(thirdPartyEmailID);
        dest.writeValue(addressTypeId);
        dest.writeString(shortAddress);
        dest.writeString(buildingNo);
        dest.writeString(street);
        dest.writeString(secondaryNo);
        dest.writeString(district);
        dest.writeString(postalCode);
        dest.writeString(city);
        dest.writeString(zipcode);
        // receivingCity goes out with writeValue and iBANNo after it with writeString; the
        // constructor reads these two in the same order and with the same kinds.
        dest.writeValue(receivingCity);
        dest.writeString(iBANNo);
        dest.writeValue(liabilityPercentage);
        dest.writeValue(requestorLiability);
        dest.writeValue(claimantCasepartyID);
        dest.writeValue(selectedCasePartyId);
        dest.writeValue(requesterCasePartyId);
        dest.writeValue(receiverCasePartyId);
        // The estimate figures follow the party fields in their own order, which differs from
        // EstimateEntity's parcel layout, so neither class can read the other's parcel.
        dest.writeValue(estimateClaimAmountId);
        dest.writeValue(claimAmount);
        dest.writeValue(assessmentType);
        dest.writeValue(isWorkShopClient);
        dest.writeValue(valuation1);
        dest.writeValue(valuation2);
        dest.writeValue(valuation3);
        dest.writeValue(afterAccidentValue);
        dest.writeValue(beforeAccidentValue);
        dest.writeString(calculationType);
        dest.writeString(calculationMethod);
        dest.writeValue(acceptType);
        dest.writeValue(spareParts);
        dest.writeValue(spareDiscount);
        dest.writeValue(additionalExpenses);
        dest.writeValue(totalAmount);
        dest.writeValue(finalAmount);
        dest.writeValue(isNewTPLClaim);
        dest.writeValue(isCompliedWithNewTPLChanges);
        // Last write; it pairs with the last read in the Parcel constructor.
        dest.writeValue(isNewTPLClaimFormValidationRequired);
    }
}
