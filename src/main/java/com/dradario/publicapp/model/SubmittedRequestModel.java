/*
 * Holds one accident request's state and carries it between Android components as a Parcelable.
 * Values come in through setters, the positional constructor or a Parcel. writeToParcel and the
 * Parcel constructor must change together, field for field, because a Parcel holds no field names.
 * The nullable Float and Integer fields travel with writeValue and readValue so that null survives
 * the trip, and booleans travel as ints. isLive is the one derived value, and it combines the
 * reject text with caseStageId.
 */
package com.dradario.publicapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One submitted accident request as the app keeps it: filled from the server's notifications and
 * replies, stored in sa.CacheCleaner and passed between screens as a Parcelable (under
 * "submittedRequestList"). Not parsed by Gson; every caller copies the JSON keys into it by hand.
 */
public class SubmittedRequestModel implements Parcelable {
    /**
     * Primitive int fields default to 0 when nothing sets them, so a 0 here cannot be told apart
     * from a value that was never filled in.
     */
    private int requestId;
    private int mobileUserId;
    /**
     * String fields, including the id-like ones such as userId and caseTypeId, stay null until
     * something sets them.
     */
    private String userId;
    private int requestTypId;
    private String caseNo;
    private String dateCreated;
    private String caseNumber;
    private String caseStatus;
    private String caseTypeId;
    /**
     * isLive reads this: stage 6 or 11 makes the request not live, whatever reject holds.
     */
    private int caseStageId;
    private String caseRegistrationTime;
    private int surveyorAssigned;
    private String surveyorEnglishName;
    private String surveyorArabicName;
    private String surveyorAssignedTime;
    private String surveyorArrivelTime;
    private String surveyorClosingTime;
    /**
     * Kept as text: nothing in this class parses these coordinates or checks their range.
     */
    private String surveyorLatitude;
    private String surveyorLongitude;
    /** The surveyor's heading in degrees; null until a position with a bearing arrives. */
    private Float bearing;
    /**
     * Written to the Parcel as 1 or 0 and read back as true for any non-zero int.
     */
    private boolean isMoving;
    private String dataUploadTime;
    private String caseMoveToCallCenter;
    private String dataEntryCompletedTime;
    private String caseClosingTime;
    private String invoiceGenerationTime;
    private String insuranceReceivedTime;
    /** "true" or "false" as text, or "" when the server sent null. */
    private String reject;
    private String caseRejectTime;
    private boolean notificationSent;
    private String insertedDateTime;
    private String updatedDateTime;
    private String caseTypeReasonId;
    /**
     * The request's own position, separate from surveyorLatitude and surveyorLongitude; the
     * positional constructor sets this pair but not the surveyor pair.
     */
    private String latitude;
    private String longitude;
    private String caseRejectionReason;
    private String caseRejectionReasonAR;
    private String caseRejectionReasonHI;
    private String caseRejectionReasonUR;
    private String surveyorEstArriveTime;
    private String plateNumber;
    /**
     * The positional constructor never sets regTypes or carTypeID, so both stay 0 on that path.
     */
    private int regTypes;
    private int plateType;
    private int carTypeID;
    private int modelTypeID;
    /** Null until the number of parties is known. */
    private Integer partyCount;
    private boolean fromRMS;
    private boolean imageUploaded;
    /**
     * 0 until set; nothing here bounds the rating to a range.
     */
    private int surveyorRating;

    public SubmittedRequestModel() {
    }

    /**
     * A request made from another screen's record, in the order the report screen passes it (an RMS case it
     * tracks); the values at the other positions are not kept by this model.
     */
    public SubmittedRequestModel(int a1, int a2, String a3, int a4, String a5, String a6, String a7, String a8, String a9, int a10, String a11, int a12, String a13, String a14, String a15, String a16, String a17, String a18, String a19, String a20, String a21, String a22, String a23, String a24, String a25, String a26, String a27, boolean a28, String a29, String a30, int a31, String a32, String a33, String a34, String a35, String a36, String a37, String a38, String a39, String a40, int a41, String a42, boolean a43, int a44, String a45, String a46, String a47, String a48, String a49, String a50, int a51, boolean a52, int a53, int a54, boolean a55) {
        // Positions a1 to a12 map one to one onto the first twelve fields in declaration order.
        requestId = a1;
        mobileUserId = a2;
        userId = a3;
        requestTypId = a4;
        caseNo = a5;
        dateCreated = a6;
        caseNumber = a7;
        caseStatus = a8;
        caseTypeId = a9;
        caseStageId = a10;
        caseRegistrationTime = a11;
        surveyorAssigned = a12;
        // The mapping now skips ahead: a26 and a27 fill reject and caseRejectTime, so the surveyor
        // names, times and coordinates, bearing, and the upload through insurance times keep their
        // defaults of null, and isMoving stays false.
        reject = a26;
        caseRejectTime = a27;
        notificationSent = a28;
        insertedDateTime = a29;
        updatedDateTime = a30;
        // a37 and a38 give the request's latitude and longitude; caseTypeReasonId and the
        // rejection reason texts stay null.
        latitude = a37;
        longitude = a38;
        // a40 and a41 fill plateNumber and plateType, with no check that the plate text and type
        // agree.
        plateNumber = a40;
        plateType = a41;
        modelTypeID = a51;
        // a53 is an int that is boxed here, so partyCount is never null on this path, while the
        // no-arg constructor leaves it null.
        partyCount = a53;
        // a55 fills fromRMS last, and imageUploaded and surveyorRating keep false and 0.
        fromRMS = a55;
    }

    /**
     * Reads must follow writeToParcel exactly. A Parcel stores values back to back, so one read
     * out of step shifts every later field and can make a string read land on an int.
     */
    protected SubmittedRequestModel(Parcel in) {
        requestId = in.readInt();
        mobileUserId = in.readInt();
        userId = in.readString();
        requestTypId = in.readInt();
        caseNo = in.readString();
        dateCreated = in.readString();
        caseNumber = in.readString();
        caseStatus = in.readString();
        caseTypeId = in.readString();
        caseStageId = in.readInt();
        caseRegistrationTime = in.readString();
        surveyorAssigned = in.readInt();
        surveyorEnglishName = in.readString();
        surveyorArabicName = in.readString();
        surveyorAssignedTime = in.readString();
        surveyorArrivelTime = in.readString();
        surveyorClosingTime = in.readString();
        surveyorLatitude = in.readString();
        surveyorLongitude = in.readString();
        // readValue pairs with writeValue, which records the value's type. A bearing written as
        // null comes back as null instead of 0.
        bearing = (Float) in.readValue(Float.class.getClassLoader());
        // Booleans arrive as ints, so a stored 1 becomes true and 0 becomes false.
        isMoving = in.readInt() != 0;
        dataUploadTime = in.readString();
        caseMoveToCallCenter = in.readString();
        dataEntryCompletedTime = in.readString();
        caseClosingTime = in.readString();
        invoiceGenerationTime = in.readString();
        insuranceReceivedTime = in.readString();
        reject = in.readString();
        caseRejectTime = in.readString();
        notificationSent = in.readInt() != 0;
        insertedDateTime = in.readString();
        updatedDateTime = in.readString();
        caseTypeReasonId = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        caseRejectionReason = in.readString();
        caseRejectionReasonAR = in.readString();
        caseRejectionReasonHI = in.readString();
        caseRejectionReasonUR = in.readString();
        surveyorEstArriveTime = in.readString();
        plateNumber = in.readString();
        regTypes = in.readInt();
        plateType = in.readInt();
        carTypeID = in.readInt();
        modelTypeID = in.readInt();
        // Same null-keeping pairing as bearing: a null partyCount is written with writeValue and
        // comes back null.
        partyCount = (Integer) in.readValue(Integer.class.getClassLoader());
        fromRMS = in.readInt() != 0;
        imageUploaded = in.readInt() != 0;
        surveyorRating = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds the object
     * from a Parcel, Bundle or Intent extra. createFromParcel defers to the Parcel constructor,
     * and newArray gives a typed array for list and array reads.
     */
    public static final Creator<SubmittedRequestModel> CREATOR = new Creator<SubmittedRequestModel>() {
        @Override
        public SubmittedRequestModel createFromParcel(Parcel in) {
            return new SubmittedRequestModel(in);
        }

        @Override
        public SubmittedRequestModel[] newArray(int size) {
            return new SubmittedRequestModel[size];
        }
    };

    /** Fields are written in declaration order; the Parcel constructor reads them in the same order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field needs a write here and a read at the same position in the Parcel
        // constructor. If only one side is added, every value after it is misread.
        dest.writeInt(requestId);
        dest.writeInt(mobileUserId);
        dest.writeString(userId);
        dest.writeInt(requestTypId);
        dest.writeString(caseNo);
        dest.writeString(dateCreated);
        dest.writeString(caseNumber);
        dest.writeString(caseStatus);
        dest.writeString(caseTypeId);
        dest.writeInt(caseStageId);
        dest.writeString(caseRegistrationTime);
        dest.writeInt(surveyorAssigned);
        dest.writeString(surveyorEnglishName);
        dest.writeString(surveyorArabicName);
        dest.writeString(surveyorAssignedTime);
        dest.writeString(surveyorArrivelTime);
        dest.writeString(surveyorClosingTime);
        dest.writeString(surveyorLatitude);
        dest.writeString(surveyorLongitude);
        // writeValue is used for the boxed Float and Integer fields because writeFloat and
        // writeInt cannot express null.
        dest.writeValue(bearing);
        // Booleans are written as 1 or 0, and the Parcel constructor reads them with != 0.
        dest.writeInt(isMoving ? 1 : 0);
        dest.writeString(dataUploadTime);
        dest.writeString(caseMoveToCallCenter);
        dest.writeString(dataEntryCompletedTime);
        dest.writeString(caseClosingTime);
        dest.writeString(invoiceGenerationTime);
        dest.writeString(insuranceReceivedTime);
        dest.writeString(reject);
        dest.writeString(caseRejectTime);
        dest.writeInt(notificationSent ? 1 : 0);
        dest.writeString(insertedDateTime);
        dest.writeString(updatedDateTime);
        dest.writeString(caseTypeReasonId);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(caseRejectionReason);
        dest.writeString(caseRejectionReasonAR);
        dest.writeString(caseRejectionReasonHI);
        dest.writeString(caseRejectionReasonUR);
        dest.writeString(surveyorEstArriveTime);
        dest.writeString(plateNumber);
        dest.writeInt(regTypes);
        dest.writeInt(plateType);
        dest.writeInt(carTypeID);
        dest.writeInt(modelTypeID);
        // Nullable like bearing, so partyCount also goes through writeValue.
        dest.writeValue(partyCount);
        dest.writeInt(fromRMS ? 1 : 0);
        dest.writeInt(imageUploaded ? 1 : 0);
        dest.writeInt(surveyorRating);
    }

    @Override
    public int describeContents() {
        // 0 means none of the written values is a file descriptor that needs special handling.
        return 0;
    }

    /**
     * A request is live while it is neither rejected nor at stage 6 or 11, the two stages at which
     * the app stops tracking a case.
     */
    public boolean isLive() {
        // equalsIgnoreCase on a null or empty reject returns false, so such a request counts as
        // not rejected. For example, reject "false" with stage 3 gives true, reject "false" with
        // stage 11 gives false, and reject "TRUE" with stage 3 gives false because the case is
        // ignored.
        return !"true".equalsIgnoreCase(reject) && caseStageId != 6 && caseStageId != 11;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getMobileUserId() {
        return mobileUserId;
    }

    public void setMobileUserId(int mobileUserId) {
        this.mobileUserId = mobileUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRequestTypId() {
        return requestTypId;
    }

    public void setRequestTypId(int requestTypId) {
        this.requestTypId = requestTypId;
    }

    public String getCaseNo() {
        return caseNo;
    }

    public void setCaseNo(String caseNo) {
        this.caseNo = caseNo;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public String getCaseStatus() {
        return caseStatus;
    }

    public void setCaseStatus(String caseStatus) {
        this.caseStatus = caseStatus;
    }

    public String getCaseTypeId() {
        return caseTypeId;
    }

    public void setCaseTypeId(String caseTypeId) {
        this.caseTypeId = caseTypeId;
    }

    public int getCaseStageId() {
        return caseStageId;
    }

    /**
     * Setting 6 or 11 here makes isLive return false even when reject is not "true".
     */
    public void setCaseStageId(int caseStageId) {
        this.caseStageId = caseStageId;
    }

    public String getCaseRegistrationTime() {
        return caseRegistrationTime;
    }

    public void setCaseRegistrationTime(String caseRegistrationTime) {
        this.caseRegistrationTime = caseRegistrationTime;
    }

    public int getSurveyorAssigned() {
        return surveyorAssigned;
    }

    public void setSurveyorAssigned(int surveyorAssigned) {
        this.surveyorAssigned = surveyorAssigned;
    }

    public String getSurveyorEnglishName() {
        return surveyorEnglishName;
    }

    public void setSurveyorEnglishName(String surveyorEnglishName) {
        this.surveyorEnglishName = surveyorEnglishName;
    }

    public String getSurveyorArabicName() {
        return surveyorArabicName;
    }

    public void setSurveyorArabicName(String surveyorArabicName) {
        this.surveyorArabicName = surveyorArabicName;
    }

    public String getSurveyorAssignedTime() {
        return surveyorAssignedTime;
    }

    public void setSurveyorAssignedTime(String surveyorAssignedTime) {
        this.surveyorAssignedTime = surveyorAssignedTime;
    }

    public String getSurveyorArrivelTime() {
        return surveyorArrivelTime;
    }

    public void setSurveyorArrivelTime(String surveyorArrivelTime) {
        this.surveyorArrivelTime = surveyorArrivelTime;
    }

    public String getSurveyorClosingTime() {
        return surveyorClosingTime;
    }

    public void setSurveyorClosingTime(String surveyorClosingTime) {
        this.surveyorClosingTime = surveyorClosingTime;
    }

    public String getSurveyorLatitude() {
        return surveyorLatitude;
    }

    public void setSurveyorLatitude(String surveyorLatitude) {
        this.surveyorLatitude = surveyorLatitude;
    }

    public String getSurveyorLongitude() {
        return surveyorLongitude;
    }

    public void setSurveyorLongitude(String surveyorLongitude) {
        this.surveyorLongitude = surveyorLongitude;
    }

    /**
     * Returns null until a bearing is set, so unboxing it into a float without a null check throws
     * NullPointerException.
     */
    public Float getBearing() {
        return bearing;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    /** Kotlin callers see this pair as the property isMoving. */
    public boolean getIsMoving() {
        return isMoving;
    }

    public void setIsMoving(boolean isMoving) {
        this.isMoving = isMoving;
    }

    public String getDataUploadTime() {
        return dataUploadTime;
    }

    public void setDataUploadTime(String dataUploadTime) {
        this.dataUploadTime = dataUploadTime;
    }

    public String getCaseMoveToCallCenter() {
        return caseMoveToCallCenter;
    }

    public void setCaseMoveToCallCenter(String caseMoveToCallCenter) {
        this.caseMoveToCallCenter = caseMoveToCallCenter;
    }

    public String getDataEntryCompletedTime() {
        return dataEntryCompletedTime;
    }

    public void setDataEntryCompletedTime(String dataEntryCompletedTime) {
        this.dataEntryCompletedTime = dataEntryCompletedTime;
    }

    public String getCaseClosingTime() {
        return caseClosingTime;
    }

    public void setCaseClosingTime(String caseClosingTime) {
        this.caseClosingTime = caseClosingTime;
    }

    public String getInvoiceGenerationTime() {
        return invoiceGenerationTime;
    }

    public void setInvoiceGenerationTime(String invoiceGenerationTime) {
        this.invoiceGenerationTime = invoiceGenerationTime;
    }

    public String getInsuranceReceivedTime() {
        return insuranceReceivedTime;
    }

    public void setInsuranceReceivedTime(String insuranceReceivedTime) {
        this.insuranceReceivedTime = insuranceReceivedTime;
    }

    /** Java callers and the Kotlin property isReject read this; getReject() gives the same value as reject. */
    public String isReject() {
        return reject;
    }

    public String getReject() {
        return reject;
    }

    /**
     * isLive compares this text against "true" and ignores case. Any other text, such as "1" or
     * "yes", leaves the request live.
     */
    public void setReject(String reject) {
        this.reject = reject;
    }

    public String getCaseRejectTime() {
        return caseRejectTime;
    }

    public void setCaseRejectTime(String caseRejectTime) {
        this.caseRejectTime = caseRejectTime;
    }

    /** Kotlin sees this as isNotificationSent, and getNotificationSent() as notificationSent. */
    public boolean isNotificationSent() {
        return notificationSent;
    }

    public boolean getNotificationSent() {
        return notificationSent;
    }

    public void setNotificationSent(boolean notificationSent) {
        this.notificationSent = notificationSent;
    }

    public String getInsertedDateTime() {
        return insertedDateTime;
    }

    public void setInsertedDateTime(String insertedDateTime) {
        this.insertedDateTime = insertedDateTime;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public String getCaseTypeReasonId() {
        return caseTypeReasonId;
    }

    public void setCaseTypeReasonId(String caseTypeReasonId) {
        this.caseTypeReasonId = caseTypeReasonId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCaseRejectionReason() {
        return caseRejectionReason;
    }

    public void setCaseRejectionReason(String caseRejectionReason) {
        this.caseRejectionReason = caseRejectionReason;
    }

    public String getCaseRejectionReasonAR() {
        return caseRejectionReasonAR;
    }

    public void setCaseRejectionReasonAR(String caseRejectionReasonAR) {
        this.caseRejectionReasonAR = caseRejectionReasonAR;
    }

    public String getCaseRejectionReasonHI() {
        return caseRejectionReasonHI;
    }

    public void setCaseRejectionReasonHI(String caseRejectionReasonHI) {
        this.caseRejectionReasonHI = caseRejectionReasonHI;
    }

    public String getCaseRejectionReasonUR() {
        return caseRejectionReasonUR;
    }

    public void setCaseRejectionReasonUR(String caseRejectionReasonUR) {
        this.caseRejectionReasonUR = caseRejectionReasonUR;
    }

    public String getSurveyorEstArriveTime() {
        return surveyorEstArriveTime;
    }

    public void setSurveyorEstArriveTime(String surveyorEstArriveTime) {
        this.surveyorEstArriveTime = surveyorEstArriveTime;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public int getRegTypes() {
        return regTypes;
    }

    public void setRegTypes(int regTypes) {
        this.regTypes = regTypes;
    }

    public int getPlateType() {
        return plateType;
    }

    public void setPlateType(int plateType) {
        this.plateType = plateType;
    }

    public int getCarTypeID() {
        return carTypeID;
    }

    public void setCarTypeID(int carTypeID) {
        this.carTypeID = carTypeID;
    }

    public int getModelTypeID() {
        return modelTypeID;
    }

    public void setModelTypeID(int modelTypeID) {
        this.modelTypeID = modelTypeID;
    }

    /**
     * Null for an instance made with the no-arg constructor until it is set, or for one read from
     * a Parcel that carried null.
     */
    public Integer getPartyCount() {
        return partyCount;
    }

    /**
     * Accepts null, and writeValue keeps that null through a Parcel round trip.
     */
    public void setPartyCount(Integer partyCount) {
        this.partyCount = partyCount;
    }

    /**
     * Named with get rather than is, so Kotlin callers see the property fromRMS.
     */
    public boolean getFromRMS() {
        return fromRMS;
    }

    public void setFromRMS(boolean fromRMS) {
        this.fromRMS = fromRMS;
    }

    /**
     * The positional constructor does not set this, so it stays false there until setImageUploaded
     * runs.
     */
    public boolean getImageUploaded() {
        return imageUploaded;
    }

    public void setImageUploaded(boolean imageUploaded) {
        this.imageUploaded = imageUploaded;
    }

    /**
     * Written and read as a plain int, so the Parcel round trip keeps any value, including
     * negatives.
     */
    public int getSurveyorRating() {
        return surveyorRating;
    }

    public void setSurveyorRating(int surveyorRating) {
        this.surveyorRating = surveyorRating;
    }
}
