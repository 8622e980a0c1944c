/*
 * Holds one insurance policy record: plate, policy number, type and dates, insurer ID and name, a
 * birth date, nationality, phone numbers, and the vehicle's model, maker and year. Each field is
 * private, with a getter and a setter and no annotations. All fields are Strings except
 * AutoRowNumber, so dates and numbers stay as unparsed text.
 */
package com.dradario.publicapp.model;

public class InsuranceRecordModel {

    private String PlateNumber;
    private int AutoRowNumber;
    private String CustomId;
    private String PolicyNumber;
    /**
     * The two policy dates are plain Strings; comparing them as text gives date order only when
     * every value uses the same zero-padded, year-first layout.
     */
    private String PolicyEffectiveDate;
    private String PolicyExpiryDate;
    /**
     * Held as a String here, while InsuranceCompany and InsuranceMaster keep InsuranceID as an
     * Integer. Matching across them needs a conversion such as Integer.parseInt, which throws on
     * null or non-digit text.
     */
    private String InsuranceID;
    private String ICName;
    private String BirthDate;
    private String Nationality;
    private String PhoneNumber;
    private String MobileNumber;
    private String PolicyType;
    private String Model;
    private String Manufacture;
    /**
     * The accessors keep this field's spelling, getMenufactureYear and setMenufactureYear, so
     * renaming only one side breaks the callers.
     */
    private String MenufactureYear;

    /**
     * Every field starts as null, or as 0 for the int AutoRowNumber, until its setter runs.
     */
    public InsuranceRecordModel() {
    }

    public int getAutoRowNumber() {
        return AutoRowNumber;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public String getCustomId() {
        return CustomId;
    }

    public String getICName() {
        return ICName;
    }

    public String getInsuranceID() {
        return InsuranceID;
    }

    public String getManufacture() {
        return Manufacture;
    }

    public String getMenufactureYear() {
        return MenufactureYear;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public String getModel() {
        return Model;
    }

    public String getNationality() {
        return Nationality;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getPlateNumber() {
        return PlateNumber;
    }

    public String getPolicyEffectiveDate() {
        return PolicyEffectiveDate;
    }

    public String getPolicyExpiryDate() {
        return PolicyExpiryDate;
    }

    public String getPolicyNumber() {
        return PolicyNumber;
    }

    public String getPolicyType() {
        return PolicyType;
    }

    public void setAutoRowNumber(int autoRowNumber) {
        AutoRowNumber = autoRowNumber;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public void setCustomId(String customId) {
        CustomId = customId;
    }

    public void setICName(String ICName) {
        this.ICName = ICName;
    }

    public void setInsuranceID(String insuranceID) {
        InsuranceID = insuranceID;
    }

    public void setManufacture(String manufacture) {
        Manufacture = manufacture;
    }

    public void setMenufactureYear(String menufactureYear) {
        MenufactureYear = menufactureYear;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setNationality(String nationality) {
        Nationality = nationality;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setPlateNumber(String plateNumber) {
        PlateNumber = plateNumber;
    }

    public void setPolicyEffectiveDate(String policyEffectiveDate) {
        PolicyEffectiveDate = policyEffectiveDate;
    }

    public void setPolicyExpiryDate(String policyExpiryDate) {
        PolicyExpiryDate = policyExpiryDate;
    }

    public void setPolicyNumber(String policyNumber) {
        PolicyNumber = policyNumber;
    }

    /**
     * No setter here checks or trims its input, so any String, including null, is stored as given.
     */
    public void setPolicyType(String policyType) {
        PolicyType = policyType;
    }
}
