package session;

import android.content.Context;

import com.dradario.publicapp.ui.rms.model.AccidentCauseEntity;
import com.dradario.publicapp.ui.rms.model.QRNumericCodeEntity;

/**
 * The accident case the user is in, kept in memory for the whole process: the QR pairing entity,
 * this user's party, the number of parties, the cause and the case's status code. It is filled
 * when a case is paired or restored from the server and emptied by clearSession.
 */
public final class SessionManager {

    /** The one session; getInstance() returns the same object. */
    public static final SessionManager instance = new SessionManager();

    private QRNumericCodeEntity qrCodeEntity;
    private int partyNo;
    private String partyId;
    private int partyCount;
    private AccidentCauseEntity accidentCause;
    /** The case's current status id as text: "0" (or "") when there is no case, 1 to 8 while reporting, 9 and above once liability is pending. */
    private String statusCode = "0";
    private Integer loginType;
    private String sessionId;
    private boolean foreground;
    private final Holder holder = new Holder();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    /** The same object as getInstance(). */
    public static SessionManager instance() {
        return instance;
    }

    // RMS: the same session under the names the RMS screens use, and what they keep in it: the
    // mobile number and country code of this party, its plate and plate type, and whether the
    // report must be finished in the app.
    private String countryCode;
    private String mobileNumber;
    private int plateTypeId;
    private String plateNumber;
    private String vehiclePlateNo;
    private boolean mandatoryInApp;

    /** The same object as getInstance(). */
    public static SessionManager currentSession() {
        return instance;
    }

    public QRNumericCodeEntity getQrEntity() {
        return qrCodeEntity;
    }

    public QRNumericCodeEntity qrNumericCodeEntity() {
        return qrCodeEntity;
    }

    public QRNumericCodeEntity getQrNumericCodeEntity() {
        return qrCodeEntity;
    }

    public void setQrNumericCodeEntity(QRNumericCodeEntity qrCodeEntity) {
        this.qrCodeEntity = qrCodeEntity;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public int getPlateTypeId() {
        return plateTypeId;
    }

    public void setPlateTypeId(int plateTypeId) {
        this.plateTypeId = plateTypeId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getVehiclePlateNo() {
        return vehiclePlateNo;
    }

    public void setVehiclePlateNo(String vehiclePlateNo) {
        this.vehiclePlateNo = vehiclePlateNo;
    }

    public boolean isMandatoryInApp() {
        return mandatoryInApp;
    }

    public void setMandatoryInApp(boolean mandatoryInApp) {
        this.mandatoryInApp = mandatoryInApp;
    }

    /** What sign-in told the session about the signed-in user. */
    public Holder getHolder() {
        return holder;
    }

    /** True once a case has been paired or restored and not cleared since. */
    public boolean hasActiveCase() {
        return qrCodeEntity != null;
    }

    /** Forgets the case; the context is the caller's, nothing is stored outside this object. */
    public void clearSession(Context context) {
        qrCodeEntity = null;
        partyNo = 0;
        partyId = null;
        partyCount = 0;
        accidentCause = null;
        statusCode = "0";
    }

    public QRNumericCodeEntity getQrCodeEntity() {
        return qrCodeEntity;
    }

    public void setQrCodeEntity(QRNumericCodeEntity qrCodeEntity) {
        this.qrCodeEntity = qrCodeEntity;
    }

    /** The same entity as getQrCodeEntity(). */
    public QRNumericCodeEntity qrNumericCode() {
        return qrCodeEntity;
    }

    // RMS capture screen: the same entity under the name it reads
    public QRNumericCodeEntity getQrNumericCode() {
        return qrCodeEntity;
    }

    public int getPartyNo() {
        return partyNo;
    }

    public void setPartyNo(int partyNo) {
        this.partyNo = partyNo;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public int getPartyCount() {
        return partyCount;
    }

    public void setPartyCount(int partyCount) {
        this.partyCount = partyCount;
    }

    public AccidentCauseEntity getAccidentCause() {
        return accidentCause;
    }

    public void setAccidentCause(AccidentCauseEntity accidentCause) {
        this.accidentCause = accidentCause;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /** How the user entered the case (the RMS screens treat 2 with no signed-in user as a guest); null until set. */
    public Integer getLoginType() {
        return loginType;
    }

    public void setLoginType(Integer loginType) {
        this.loginType = loginType;
    }

    /** The id a guest's records are kept under (the RMS party's mobile number, from the dashboard's status). */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** The token the RMS photos are recorded with (the party's mobile number, from the dashboard's status); the
     *  report's photo step stores it as PrefKeys.SESSION_TOKEN after filing. */
    private String sessionToken;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /** Whether the e-services menu is the screen in front. */
    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /** The signed-in user's mobile number, as sign-in returned it; null until someone signs in. */
    // RMS pairing, the party count and the other parties' plate numbers: the same values under the
    // names those screens use, and what they keep besides: where the accident happened, the party's
    // type (2 for a party who joined by scanning), the user's type and the registration type.
    private double latitude;
    private double longitude;
    private int partyType;
    private Integer userTypeId;
    private Integer registrationTypeId;

    /** The number of parties, or null without a case. */
    public Integer getPartCount() {
        return partyCount == 0 ? null : partyCount;
    }

    /** The number of parties the user picked on the party count screen. */
    public void setSeatCount(int count) {
        this.partyCount = count;
    }

    public String getSessionValue() {
        return sessionId;
    }

    public QRNumericCodeEntity getRmsQrCode() {
        return qrCodeEntity;
    }

    public void saveQrCodeEntity(QRNumericCodeEntity qrCodeEntity) {
        this.qrCodeEntity = qrCodeEntity;
    }

    public QRNumericCodeEntity qrCodeEntity() {
        return qrCodeEntity;
    }

    public String countryCode() {
        return countryCode;
    }

    public String mobileNumber() {
        return mobileNumber;
    }

    /** No signed-in user has told the session its mobile number. */
    public boolean isGuestSession() {
        return holder.getPhoneNo() == null;
    }

    public Integer getRegistrationType() {
        return loginType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getPartyType() {
        return partyType;
    }

    public void setPartyType(int partyType) {
        this.partyType = partyType;
    }

    public Integer getUserTypeId() {
        return userTypeId;
    }

    public void setUserTypeId(Integer userTypeId) {
        this.userTypeId = userTypeId;
    }

    /** The user's plate type. */
    public int getPlateType() {
        return plateTypeId;
    }

    public Integer getRegistrationTypeId() {
        return registrationTypeId;
    }

    public void setRegistrationTypeId(Integer registrationTypeId) {
        this.registrationTypeId = registrationTypeId;
    }

    // RMS vehicle listing and policy: the same session and values under the names those screens use
    // (accidentId() is the party number and accidentDate() the party id they send as PartyNo and
    // PartyId), the session key copied from the preferences, and the flow type (1: the party's
    // plate is checked against other reports before the party count).
    private String sessionKey;
    private int flowType;

    public static SessionManager current() {
        return instance;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int flowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    /** Null until a registration type is set. */
    @androidx.annotation.Nullable
    public Integer registrationType() {
        return registrationTypeId;
    }

    public int accidentId() {
        return partyNo;
    }

    public String accidentDate() {
        return partyId;
    }

    public QRNumericCodeEntity qrEntity() {
        return qrCodeEntity;
    }

    public void setQrEntity(QRNumericCodeEntity qrCodeEntity) {
        this.qrCodeEntity = qrCodeEntity;
    }

    public AccidentCauseEntity accidentCause() {
        return accidentCause;
    }

    public static final class Holder {
        private String phoneNo;

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }
    }
}
