/*
 * Holds one vehicle and policy record that Gson fills from JSON by each field's SerializedName
 * key, and carries it between Android components as a Parcelable. Every instance field is a
 * String, Integer or Boolean with no initializer, so any key missing from the JSON leaves its
 * field null. A Parcel has no keys, so each read takes the next value in sequence. writeToParcel
 * and the Parcel constructor must therefore list the fields in the same order and use matching
 * calls: writeString with readString, and writeValue with readValue. The getters and setters only
 * pass values through, with no checks or conversions.
 */
package com.dradario.publicapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vehicle with its policy, as listed under Entity or Vehicles in GetVehiclesResult. It is passed
 * between screens as a Parcelable.
 */
public class VehicleEntity implements Parcelable {

    /**
     * Plain text as sent. The numeric plate fields further down come from separate keys, and
     * nothing in this class keeps them consistent with this string.
     */
    @SerializedName("PlateNo")
    @Expose
    private String plateNo;
    @SerializedName("NationalId")
    @Expose
    private String nationalId;
    @SerializedName("PolicyId")
    @Expose
    private Integer policyId;
    @SerializedName("PolicyNumber")
    @Expose
    private String policyNumber;
    @SerializedName("PolicyType")
    @Expose
    private String policyType;
    @SerializedName("OwnerName")
    @Expose
    private String ownerName;
    /**
     * Public because Kotlin callers read it as the field ICName. getICName() and setICName()
     * reach the same value, which Kotlin sees as the property icName.
     */
    @SerializedName("ICName")
    @Expose
    public String ICName;
    /**
     * Boxed Boolean fields stay null when their key is absent from the JSON. Their getters
     * use the is prefix, so Kotlin sees the properties isActive, isNotificationOn,
     * isPolicyNotificationActive and isAgeUnder21.
     */
    @SerializedName("IsActive")
    @Expose
    private Boolean isActive;
    @SerializedName("Nationality")
    @Expose
    private String nationality;
    /**
     * Kept as the raw JSON string, as are EffectiveDate and ExpiryDate. This class does no date
     * parsing or format checking, so any caller that compares or formats dates must parse them
     * itself.
     */
    @SerializedName("BirthDate")
    @Expose
    private String birthDate;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("Mobile")
    @Expose
    private String mobile;
    @SerializedName("Manufacturer")
    @Expose
    private String manufacturer;
    @SerializedName("Model")
    @Expose
    private String model;
    /**
     * A String, not a number, so a year such as "2019" is held as text. Numeric use needs a parse
     * at the call site.
     */
    @SerializedName("Year")
    @Expose
    private String year;
    @SerializedName("EffectiveDate")
    @Expose
    private String effectiveDate;
    @SerializedName("ExpiryDate")
    @Expose
    private String expiryDate;
    @SerializedName("SequenceNumber")
    @Expose
    private String sequenceNumber;
    @SerializedName("CustomID")
    @Expose
    private String customID;
    @SerializedName("IsNotificationOn")
    @Expose
    private Boolean isNotificationOn;
    /**
     * Boxed numbers stay null when their key is absent from the JSON.
     */
    @SerializedName("PLAT_NUMBER")
    @Expose
    private Integer plat_number;
    /**
     * Each plate letter arrives as an Integer code rather than a character. This class does not
     * map codes to letters.
     */
    @SerializedName("FIRST_PLAT_LETTER")
    @Expose
    private Integer first_plat_letter;
    @SerializedName("SECOND_PLATE_LETTER")
    @Expose
    private Integer second_plate_letter;
    @SerializedName("THIRD_PLATE_LETTER")
    @Expose
    private Integer third_plate_letter;
    @SerializedName("PLATE_TYPE")
    @Expose
    private Integer plate_type;
    @SerializedName("InsuranceExpiryNotificationId")
    @Expose
    private Integer insuranceExpiryNotificationId;
    @SerializedName("VehicleId")
    @Expose
    private Integer vehicleId;
    /**
     * Public because Kotlin callers read and assign it as the field CHASSISNUMBER.
     * getCHASSISNUMBER() reaches the same value, which Kotlin sees as the property chassisnumber.
     * This is a separate key from ChassisNumber below.
     */
    @SerializedName("CHASSISNUMBER")
    @Expose
    public String CHASSISNUMBER;
    @SerializedName("IsPolicyNotificationActive")
    @Expose
    private Boolean isPolicyNotificationActive;
    @SerializedName("NotificationOnVehiclesMappingId")
    @Expose
    private Integer notificationOnVehiclesMappingId;
    @SerializedName("CoverageTypeId")
    @Expose
    private Integer coverageTypeId;
    @SerializedName("OwnerId")
    @Expose
    private String ownerId;
    @SerializedName("ColorId")
    @Expose
    private String colorId;
    @SerializedName("MakeId")
    @Expose
    private Integer makeId;
    @SerializedName("ModelId")
    @Expose
    private Integer modelId;
    @SerializedName("IsAgeUnder21")
    @Expose
    private Boolean isAgeUnder21;
    @SerializedName("SponsorNumber")
    @Expose
    private String sponsorNumber;
    @SerializedName("InsuranceCompanyId")
    @Expose
    private Integer insuranceCompanyId;
    /**
     * JSON key ChassisNumber, apart from CHASSISNUMBER. It has no setter.
     */
    @SerializedName("ChassisNumber")
    @Expose
    private String chassisNumber;

    /**
     * Gson uses this no-argument constructor, so every field starts as null and only the keys
     * present in the JSON overwrite it. Callers that build an entity by hand get the same all-null
     * start.
     */
    public VehicleEntity() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A nullable number or Boolean is
     * preceded by a marker int: 0 means null and nothing follows, 1 means the value follows.
     */
    protected VehicleEntity(Parcel in) {
        // Each read here must line up with the write at the same position in writeToParcel.
        // Adding, removing or reordering a field on only one side shifts every later read onto the
        // wrong value.
        plateNo = in.readString();
        nationalId = in.readString();
        // readValue uses the type tag that writeValue stored before the value, so it returns an
        // Integer, a Boolean or null. The cast throws ClassCastException if the slot holds a value
        // of another type, which is what a shifted read order would produce.
        policyId = (Integer) in.readValue(Integer.class.getClassLoader());
        policyNumber = in.readString();
        policyType = in.readString();
        ownerName = in.readString();
        // Assigning the public field directly here has the same effect as calling setICName.
        ICName = in.readString();
        isActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        nationality = in.readString();
        birthDate = in.readString();
        phone = in.readString();
        mobile = in.readString();
        manufacturer = in.readString();
        model = in.readString();
        year = in.readString();
        effectiveDate = in.readString();
        expiryDate = in.readString();
        sequenceNumber = in.readString();
        customID = in.readString();
        isNotificationOn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        plat_number = (Integer) in.readValue(Integer.class.getClassLoader());
        first_plat_letter = (Integer) in.readValue(Integer.class.getClassLoader());
        second_plate_letter = (Integer) in.readValue(Integer.class.getClassLoader());
        third_plate_letter = (Integer) in.readValue(Integer.class.getClassLoader());
        plate_type = (Integer) in.readValue(Integer.class.getClassLoader());
        insuranceExpiryNotificationId = (Integer) in.readValue(Integer.class.getClassLoader());
        vehicleId = (Integer) in.readValue(Integer.class.getClassLoader());
        // Both chassis keys travel in the parcel, each in its own slot, so a value in one never
        // overwrites the other.
        CHASSISNUMBER = in.readString();
        isPolicyNotificationActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        notificationOnVehiclesMappingId = (Integer) in.readValue(Integer.class.getClassLoader());
        coverageTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        ownerId = in.readString();
        colorId = in.readString();
        makeId = (Integer) in.readValue(Integer.class.getClassLoader());
        modelId = (Integer) in.readValue(Integer.class.getClassLoader());
        isAgeUnder21 = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sponsorNumber = in.readString();
        insuranceCompanyId = (Integer) in.readValue(Integer.class.getClassLoader());
        // The final slot, matching the last writeString in writeToParcel.
        chassisNumber = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds a
     * VehicleEntity from a Parcel, for example from Intent extras or a Bundle. Renaming or
     * removing it breaks unparcelling.
     */
    public static final Creator<VehicleEntity> CREATOR = new Creator<VehicleEntity>() {
        @Override
        public VehicleEntity createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which reads the fields in writeToParcel's
            // order.
            return new VehicleEntity(in);
        }

        @Override
        public VehicleEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size; Parcel fills it in when it reads a
            // typed array of entities.
            return new VehicleEntity[size];
        }
    };

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getNationalId() {
        return nationalId;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public Integer getPolicyId() {
        return policyId;
    }

    public void setPolicyId(Integer policyId) {
        this.policyId = policyId;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getICName() {
        return ICName;
    }

    public void setICName(String ICName) {
        this.ICName = ICName;
    }

    /**
     * May return null when IsActive was absent from the JSON. Unboxing that null into a boolean,
     * such as in an if condition, throws NullPointerException.
     */
    public Boolean isActive() {
        return isActive;
    }

    public void setActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    /**
     * As with isActive(), this returns null rather than false when the key was absent.
     */
    public Boolean isNotificationOn() {
        return isNotificationOn;
    }

    public void setNotificationOn(Boolean isNotificationOn) {
        this.isNotificationOn = isNotificationOn;
    }

    public Integer getPlat_number() {
        return plat_number;
    }

    public void setPlat_number(Integer plat_number) {
        this.plat_number = plat_number;
    }

    public Integer getFirst_plat_letter() {
        return first_plat_letter;
    }

    public void setFirst_plat_letter(Integer first_plat_letter) {
        this.first_plat_letter = first_plat_letter;
    }

    public Integer getSecond_plate_letter() {
        return second_plate_letter;
    }

    public void setSecond_plate_letter(Integer second_plate_letter) {
        this.second_plate_letter = second_plate_letter;
    }

    public Integer getThird_plate_letter() {
        return third_plate_letter;
    }

    public void setThird_plate_letter(Integer third_plate_letter) {
        this.third_plate_letter = third_plate_letter;
    }

    public Integer getPlate_type() {
        return plate_type;
    }

    public void setPlate_type(Integer plate_type) {
        this.plate_type = plate_type;
    }

    public Integer getInsuranceExpiryNotificationId() {
        return insuranceExpiryNotificationId;
    }

    public void setInsuranceExpiryNotificationId(Integer insuranceExpiryNotificationId) {
        this.insuranceExpiryNotificationId = insuranceExpiryNotificationId;
    }

    public Integer getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Integer vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * Reads the public CHASSISNUMBER field, not chassisNumber. The two come from different JSON
     * keys and can hold different values.
     */
    public String getCHASSISNUMBER() {
        return CHASSISNUMBER;
    }

    public void setCHASSISNUMBER(String CHASSISNUMBER) {
        this.CHASSISNUMBER = CHASSISNUMBER;
    }

    public Boolean isPolicyNotificationActive() {
        return isPolicyNotificationActive;
    }

    public void setPolicyNotificationActive(Boolean isPolicyNotificationActive) {
        this.isPolicyNotificationActive = isPolicyNotificationActive;
    }

    public Integer getNotificationOnVehiclesMappingId() {
        return notificationOnVehiclesMappingId;
    }

    public void setNotificationOnVehiclesMappingId(Integer notificationOnVehiclesMappingId) {
        this.notificationOnVehiclesMappingId = notificationOnVehiclesMappingId;
    }

    public Integer getCoverageTypeId() {
        return coverageTypeId;
    }

    public void setCoverageTypeId(Integer coverageTypeId) {
        this.coverageTypeId = coverageTypeId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public Integer getMakeId() {
        return makeId;
    }

    public void setMakeId(Integer makeId) {
        this.makeId = makeId;
    }

    public Integer getModelId() {
        return modelId;
    }

    public void setModelId(Integer modelId) {
        this.modelId = modelId;
    }

    public Boolean isAgeUnder21() {
        return isAgeUnder21;
    }

    public void setAgeUnder21(Boolean isAgeUnder21) {
        this.isAgeUnder21 = isAgeUnder21;
    }

    public String getSponsorNumber() {
        return sponsorNumber;
    }

    public void setSponsorNumber(String sponsorNumber) {
        this.sponsorNumber = sponsorNumber;
    }

    public Integer getInsuranceCompanyId() {
        return insuranceCompanyId;
    }

    public void setInsuranceCompanyId(Integer insuranceCompanyId) {
        this.insuranceCompanyId = insuranceCompanyId;
    }

    /**
     * Only Gson or the Parcel constructor can set this value, since the class offers no way to
     * assign it.
     */
    public String getChassisNumber() {
        return chassisNumber;
    }

    @Override
    public int describeContents() {
        // Zero because none of the fields holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR
        // bit is never set.
        return 0;
    }

    /**
     * This order is the parcel layout, and the Parcel constructor reads it back step for step.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeString marks a null String distinctly from an empty one, so readString returns null
        // rather than "" on the other side.
        parcel.writeString(plateNo);
        parcel.writeString(nationalId);
        // writeValue writes a type tag followed by the Integer or Boolean. A null is written as
        // the null tag alone, which readValue turns back into null.
        parcel.writeValue(policyId);
        parcel.writeString(policyNumber);
        parcel.writeString(policyType);
        parcel.writeString(ownerName);
        parcel.writeString(ICName);
        parcel.writeValue(isActive);
        parcel.writeString(nationality);
        parcel.writeString(birthDate);
        parcel.writeString(phone);
        parcel.writeString(mobile);
        parcel.writeString(manufacturer);
        parcel.writeString(model);
        parcel.writeString(year);
        parcel.writeString(effectiveDate);
        parcel.writeString(expiryDate);
        parcel.writeString(sequenceNumber);
        parcel.writeString(customID);
        parcel.writeValue(isNotificationOn);
        parcel.writeValue(plat_number);
        parcel.writeValue(first_plat_letter);
        parcel.writeValue(second_plate_letter);
        parcel.writeValue(third_plate_letter);
        parcel.writeValue(plate_type);
        parcel.writeValue(insuranceExpiryNotificationId);
        parcel.writeValue(vehicleId);
        // CHASSISNUMBER and chassisNumber each have their own slot here, matching the two separate
        // reads in the constructor.
        parcel.writeString(CHASSISNUMBER);
        parcel.writeValue(isPolicyNotificationActive);
        parcel.writeValue(notificationOnVehiclesMappingId);
        parcel.writeValue(coverageTypeId);
        parcel.writeString(ownerId);
        parcel.writeString(colorId);
        parcel.writeValue(makeId);
        parcel.writeValue(modelId);
        parcel.writeValue(isAgeUnder21);
        parcel.writeString(sponsorNumber);
        parcel.writeValue(insuranceCompanyId);
        parcel.writeString(chassisNumber);
    }
}
