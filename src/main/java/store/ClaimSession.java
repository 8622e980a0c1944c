/*
 * Holds the vehicle and policy fields as plain mutable state, with no checks on what is set.
 * instance() does not save the object it creates, so edits to a new session are lost to the next
 * instance() call until the caller passes it to DraftStore.saveSession. Several setters reach the
 * same field under another name, and the photo categories are not stored here but read from the
 * DraftStore on each call.
 */
package store;

import com.dradario.publicapp.model.ColorMaster;
import com.dradario.publicapp.model.MakeMaster;
import com.dradario.publicapp.model.ManufactureYearMaster;
import com.dradario.publicapp.model.RemoteModelTypeMaster;

/**
 * The vehicle a remote survey is about, as the select-car screens fill it in: the car picked from the user's vehicles,
 * then the policy picked for it. It is kept in the {@link DraftStore} (saveSession); {@link #instance()} is the kept
 * one, or a new one when none is kept.
 */
public class ClaimSession {
    /**
     * The four identity strings start empty, so their getters return "" before the screens fill
     * them in, while the policy and owner strings start null.
     */
    private String chassisNumber = "";
    private String manufacturer = "";
    private String plateNumber = "";
    private String sequenceNumber = "";
    private String policyNumber;
    private String icName;
    private String effectiveDate;
    private String expiryDate;
    /**
     * Zero until set, since an int cannot be null.
     */
    private int coverageTypeId;
    private String ownerId;
    private String ownerName;
    private ColorMaster colorMaster;
    private RemoteModelTypeMaster modelType;
    private MakeMaster make;
    private ManufactureYearMaster manufactureYear;
    /**
     * Boxed, so null means not yet answered; unboxing it at a call site before it is set throws
     * NullPointerException.
     */
    private Boolean ageUnder21;
    private Long sponsorNumber;
    /**
     * Zero until a vehicle is picked.
     */
    private int vehicleId;
    /**
     * Boxed, so it stays null until set rather than defaulting to zero.
     */
    private Integer plateType;
    private String vehiclePhoto;
    /**
     * Zero until set, like the other int ids.
     */
    private int insuranceCompanyId;

    /**
     * Each call made while nothing is kept returns a different object. For example,
     * instance().setVehicleId(5) followed by instance().getVehicleId() gives 0, because the second
     * call builds another fresh session.
     */
    public static ClaimSession instance() {
        // DraftStore.getInstance() returns the one store object created in its companion, so only
        // the kept session, not the store, can be null here.
        ClaimSession kept = DraftStore.getInstance().getSession();
        return kept != null ? kept : new ClaimSession();
    }

    public String getChassisNumber() { return chassisNumber; }
    public void setChassisNumber(String chassisNumber) { this.chassisNumber = chassisNumber; }
    public String getManufacturer() { return manufacturer; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
    public String getPlateNumber() { return plateNumber; }
    public void setPlateNumber(String plateNumber) { this.plateNumber = plateNumber; }
    public String getSequenceNumber() { return sequenceNumber; }
    public void setSequenceNumber(String sequenceNumber) { this.sequenceNumber = sequenceNumber; }
    public String getPolicyNumber() { return policyNumber; }
    public void setPolicyNumber(String policyNumber) { this.policyNumber = policyNumber; }
    public String getIcName() { return icName; }
    public void setIcName(String icName) { this.icName = icName; }
    public String getEffectiveDate() { return effectiveDate; }
    public void setEffectiveDate(String effectiveDate) { this.effectiveDate = effectiveDate; }
    public String getExpiryDate() { return expiryDate; }
    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
    public int getCoverageTypeId() { return coverageTypeId; }
    public void setCoverageTypeId(int coverageTypeId) { this.coverageTypeId = coverageTypeId; }
    public String getOwnerId() { return ownerId; }
    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
    public ColorMaster getColorMaster() { return colorMaster; }
    public void setColorMaster(ColorMaster colorMaster) { this.colorMaster = colorMaster; }
    public RemoteModelTypeMaster getModelType() { return modelType; }
    public void setModelType(RemoteModelTypeMaster modelType) { this.modelType = modelType; }
    /** The model type under the name the select-car screen uses. */
    public RemoteModelTypeMaster getRemoteModelType() { return modelType; }
    public MakeMaster getMake() { return make; }
    public void setMake(MakeMaster make) { this.make = make; }
    public ManufactureYearMaster getManufactureYear() { return manufactureYear; }
    public void setManufactureYear(ManufactureYearMaster manufactureYear) { this.manufactureYear = manufactureYear; }
    public Boolean getAgeUnder21() { return ageUnder21; }
    public void setAgeUnder21(Boolean ageUnder21) { this.ageUnder21 = ageUnder21; }
    public Long getSponsorNumber() { return sponsorNumber; }
    public void setSponsorNumber(Long sponsorNumber) { this.sponsorNumber = sponsorNumber; }
    public int getVehicleId() { return vehicleId; }
    public void setVehicleId(int vehicleId) { this.vehicleId = vehicleId; }
    public Integer getPlateType() { return plateType; }
    public void setPlateType(Integer plateType) { this.plateType = plateType; }
    /** The registration card's photo, and the vehicle fields under the names the licence screen's reset uses. */
    public String getVehiclePhoto() { return vehiclePhoto; }
    public void setVehiclePhoto(String vehiclePhoto) { this.vehiclePhoto = vehiclePhoto; }
    /**
     * These three setters write the same fields as setManufactureYear, setColorMaster and setMake,
     * so whichever is called last decides the value.
     */
    public void setManufactureDate(ManufactureYearMaster manufactureYear) { this.manufactureYear = manufactureYear; }
    public void setColorType(ColorMaster colorMaster) { this.colorMaster = colorMaster; }
    public void setMakeType(MakeMaster make) { this.make = make; }
    /**
     * Zero until set.
     */
    public int getInsuranceCompanyId() { return insuranceCompanyId; }
    public void setInsuranceCompanyId(int insuranceCompanyId) { this.insuranceCompanyId = insuranceCompanyId; }

    // remote survey: the vehicle registration step
    private RegisterCardRequest registerCardRequest;

    /** The vehicle registration screen's name for {@link #instance()}. */
    public static ClaimSession getInstance() { return instance(); }
    /** The photo categories the survey's photos are filed under (the draft's). */
    public ImageTypeMasterHolder getImageTypes() { return DraftStore.getInstance().getImageTypeHolder(); }
    /**
     * Held by reference. If the value set is RegisterCardRequest.getInstance(), edits made through
     * either path show up in both.
     */
    public RegisterCardRequest getRegisterCardRequest() { return registerCardRequest; }
    public void setRegisterCardRequest(RegisterCardRequest registerCardRequest) { this.registerCardRequest = registerCardRequest; }
}
