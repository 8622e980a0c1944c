/*
 * A plain mutable holder whose fields all start null, including the boxed licenseChecked. The
 * screens share it through the static instance rather than by passing copies around.
 */
package store;

import com.dradario.publicapp.model.LicenseTypeMaster;

/**
 * The driver's licence a remote survey is about, as the licence screen fills it in ({@link #instance}, one for the
 * app's lifetime) and keeps in the {@link DraftStore} (driverLicenseData).
 */
public class DriverLicenseData {
    /**
     * The reference is final, but its fields can still change. DraftStore.clearDraft only drops
     * the store's reference, so values written here remain for the next survey unless they are set
     * again.
     */
    public static final DriverLicenseData instance = new DriverLicenseData();

    private String driverName;
    private String driverId;
    private String dateOfBirth;
    private String dateOfExpiry;
    private String mobileNumber;
    /**
     * Boxed, so null means unchecked-and-unset; unboxing it before it is set throws
     * NullPointerException.
     */
    private Boolean licenseChecked;
    private LicenseTypeMaster licenseType;
    private String licensePhoto;
    private String iqamaPhoto;

    public String getDriverName() { return driverName; }
    public void setDriverName(String driverName) { this.driverName = driverName; }
    public String getDriverId() { return driverId; }
    public void setDriverId(String driverId) { this.driverId = driverId; }
    public String getDateOfBirth() { return dateOfBirth; }
    public void setDateOfBirth(String dateOfBirth) { this.dateOfBirth = dateOfBirth; }
    public String getDateOfExpiry() { return dateOfExpiry; }
    public void setDateOfExpiry(String dateOfExpiry) { this.dateOfExpiry = dateOfExpiry; }
    public String getMobileNumber() { return mobileNumber; }
    public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
    public Boolean getLicenseChecked() { return licenseChecked; }
    public void setLicenseChecked(Boolean licenseChecked) { this.licenseChecked = licenseChecked; }
    public LicenseTypeMaster getLicenseType() { return licenseType; }
    public void setLicenseType(LicenseTypeMaster licenseType) { this.licenseType = licenseType; }
    public String getLicensePhoto() { return licensePhoto; }
    public void setLicensePhoto(String licensePhoto) { this.licensePhoto = licensePhoto; }
    public String getIqamaPhoto() { return iqamaPhoto; }
    public void setIqamaPhoto(String iqamaPhoto) { this.iqamaPhoto = iqamaPhoto; }
}
