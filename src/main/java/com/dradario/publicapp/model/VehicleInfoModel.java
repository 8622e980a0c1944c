/*
 * Mutable record combining plate, driver, car, notification and policy fields with a nested list
 * of UserPolicy, passed between Android components as a Parcelable. Setters fill it, writeToParcel
 * flattens every field, and the protected constructor, reached through CREATOR, reads them back in
 * the same order. The policy list is the only nested value; it is written after a one-byte marker
 * so that null survives a round trip. The scalar policyid, policynumber, insurancecompanyname,
 * manufacture and model fields are independent of the list and do not change when it changes.
 */
package com.dradario.publicapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VehicleInfoModel implements Parcelable {

    /**
     * Ints default to 0 until set. The is-prefixed flags are plain ints, so any int value can be
     * stored and parceled.
     */
    private int isAccidentPary, mobileId, regTypes, userId,
            rowId, plateType, isNotificationOn, genderId,
            carTypeID, modelTypeID, policyid, partyTypeID, noOfPartiesInvolved,
            isPolicyNotificationActive;
    /**
     * Strings default to null. writeString and readString carry null through a Parcel, so an unset
     * field stays null on the receiving side.
     */
    private String name, plateNumber, plateNoPrefix, plateNoSufix, vehicleId,
            driverMobile, insurancecompanyname, manufacture, model, policynumber, carModelName, carName, makeName, carLogo;
    private String makeModelname, yearName, hitrunUserComment;
    /**
     * Package-private, so other classes in this package can read or replace the list directly,
     * bypassing the accessors.
     */
    ArrayList<UserPolicy> policyArrayList;

    /**
     * No-argument constructor for building an instance through setters; all fields start at 0 or
     * null.
     */
    public VehicleInfoModel(){}

    public String getCarLogo() {
        return carLogo;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public String getCarName() {
        return carName;
    }

    public int getCarTypeID() {
        return carTypeID;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    /**
     * Named gender but backed by genderId.
     */
    public int getGender() {
        return genderId;
    }

    public String getHitrunUserComment() {
        return hitrunUserComment;
    }

    public String getInsurancecompanyname() {
        return insurancecompanyname;
    }

    public int getIsAccidentPary() {
        return isAccidentPary;
    }

    public int getIsPolicyNotificationActive() {
        return isPolicyNotificationActive;
    }

    public String getMakeModelname() {
        return makeModelname;
    }

    public String getMakeName() {
        return makeName;
    }

    public String getManufacture() {
        return manufacture;
    }

    public int getMobileId() {
        return mobileId;
    }

    public String getModel() {
        return model;
    }

    public int getModelTypeID() {
        return modelTypeID;
    }

    public String getName() {
        return name;
    }

    public int getNoOfPartiesInvolved() {
        return noOfPartiesInvolved;
    }

    /**
     * Backed by isNotificationOn; the accessor drops the is prefix.
     */
    public int getNotificationOn() {
        return isNotificationOn;
    }

    public int getPartyTypeID() {
        return partyTypeID;
    }

    public String getPlateNoPrefix() {
        return plateNoPrefix;
    }

    public String getPlateNoSufix() {
        return plateNoSufix;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public int getPlateType() {
        return plateType;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object and
     * in any later parcel.
     */
    public ArrayList<UserPolicy> getPolicyList() {
        return policyArrayList;
    }

    public int getPolicyid() {
        return policyid;
    }

    public String getPolicynumber() {
        return policynumber;
    }

    public int getRegTypes() {
        return regTypes;
    }

    public int getRowId() {
        return rowId;
    }

    public int getUserId() {
        return userId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getYearName() {
        return yearName;
    }

    public void setCarLogo(String carLogo) {
        this.carLogo = carLogo;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setCarTypeID(int carTypeID) {
        this.carTypeID = carTypeID;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public void setGender(int genderId) {
        this.genderId = genderId;
    }

    public void setHitrunUserComment(String hitrunUserComment) {
        this.hitrunUserComment = hitrunUserComment;
    }

    public void setInsurancecompanyname(String insurancecompanyname) {
        this.insurancecompanyname = insurancecompanyname;
    }

    public void setIsAccidentPary(int isAccidentPary) {
        this.isAccidentPary = isAccidentPary;
    }

    public void setIsPolicyNotificationActive(int isPolicyNotificationActive) {
        this.isPolicyNotificationActive = isPolicyNotificationActive;
    }

    public void setMakeModelname(String makeModelname) {
        this.makeModelname = makeModelname;
    }

    public void setMakeName(String makeName) {
        this.makeName = makeName;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public void setMobileId(int mobileId) {
        this.mobileId = mobileId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModelTypeID(int modelTypeID) {
        this.modelTypeID = modelTypeID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoOfPartiesInvolved(int noOfPartiesInvolved) {
        this.noOfPartiesInvolved = noOfPartiesInvolved;
    }

    public void setNotificationOn(int isNotificationOn) {
        this.isNotificationOn = isNotificationOn;
    }

    public void setPartyTypeID(int partyTypeID) {
        this.partyTypeID = partyTypeID;
    }

    public void setPlateNoPrefix(String plateNoPrefix) {
        this.plateNoPrefix = plateNoPrefix;
    }

    public void setPlateNoSufix(String plateNoSufix) {
        this.plateNoSufix = plateNoSufix;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setPlateType(int plateType) {
        this.plateType = plateType;
    }

    /**
     * Stores the reference without copying. Null is allowed and is parceled as the 0x00 marker.
     */
    public void setPolicyList(ArrayList<UserPolicy> policyArrayList) {
        this.policyArrayList = policyArrayList;
    }

    public void setPolicyid(int policyid) {
        this.policyid = policyid;
    }

    public void setPolicynumber(String policynumber) {
        this.policynumber = policynumber;
    }

    public void setRegTypes(int regTypes) {
        this.regTypes = regTypes;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setYearName(String yearName) {
        this.yearName = yearName;
    }

    /**
     * 0 means the parceled values include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The order here is the wire format: 14 ints, 17 strings and the list, interleaved, and
        // the constructor must read each value at the same position. For example, plateNoSufix is
        // written before plateNoPrefix, so the constructor reads the suffix first too.
        parcel.writeInt(regTypes);
        parcel.writeInt(plateType);
        parcel.writeString(plateNoSufix);
        parcel.writeString(plateNoPrefix);
        parcel.writeString(name);
        parcel.writeInt(isAccidentPary);
        parcel.writeString(plateNumber);
        parcel.writeInt(mobileId);
        parcel.writeInt(userId);
        parcel.writeInt(rowId);
        parcel.writeInt(isNotificationOn);
        parcel.writeString(vehicleId);
        parcel.writeInt(genderId);
        parcel.writeString(driverMobile);
        parcel.writeInt(carTypeID);
        parcel.writeInt(modelTypeID);
        parcel.writeString(insurancecompanyname);
        parcel.writeString(manufacture);
        parcel.writeString(model);
        parcel.writeInt(policyid);
        parcel.writeString(policynumber);
        // The marker byte lets the reader tell null from a list. Null writes only 0x00. An empty
        // list writes 0x01 and a zero-length list, and comes back as a new empty ArrayList.
        if (policyArrayList == null) {
            parcel.writeByte((byte) (0x00));
        } else {
            parcel.writeByte((byte) (0x01));
            // writeList stores each UserPolicy as a Parcelable together with its class name, which
            // the reader resolves through a class loader.
            parcel.writeList(policyArrayList);
        }
        // A new field goes at the same position here and in the constructor. Appending it after
        // isPolicyNotificationActive in both keeps all earlier reads aligned.
        parcel.writeString(carModelName);
        parcel.writeString(carName);
        parcel.writeString(carLogo);
        parcel.writeString(hitrunUserComment);
        parcel.writeInt(noOfPartiesInvolved);
        parcel.writeInt(partyTypeID);
        parcel.writeString(makeName);
        parcel.writeString(makeModelname);
        parcel.writeString(yearName);
        parcel.writeInt(isPolicyNotificationActive);
    }

    /**
     * Reads back in writeToParcel's order. Being protected, it is reached from outside the package
     * and subclasses only through CREATOR.
     */
    protected VehicleInfoModel(Parcel in) {

        regTypes = in.readInt();
        plateType = in.readInt();
        plateNoSufix = in.readString();
        plateNoPrefix = in.readString();
        name = in.readString();
        isAccidentPary = in.readInt();
        plateNumber = in.readString();
        mobileId = in.readInt();
        userId = in.readInt();
        rowId = in.readInt();
        isNotificationOn = in.readInt();
        vehicleId = in.readString();
        genderId = in.readInt();
        driverMobile = in.readString();
        carTypeID = in.readInt();
        modelTypeID = in.readInt();
        insurancecompanyname = in.readString();
        manufacture = in.readString();
        model = in.readString();
        policyid = in.readInt();
        policynumber = in.readString();
        // Any byte other than 0x01 yields null, matching the 0x00 the writer emits for a null
        // list.
        if (in.readByte() == 0x01) {
            policyArrayList = new ArrayList<>();
            // The thread's context class loader is used to find UserPolicy and call its CREATOR
            // for each element. readList appends into the freshly created list.
            in.readList(policyArrayList, Thread.currentThread().getContextClassLoader());
        } else {
            policyArrayList = null;
        }
        carModelName = in.readString();
        carName = in.readString();
        carLogo = in.readString();
        hitrunUserComment = in.readString();
        noOfPartiesInvolved = in.readInt();
        partyTypeID = in.readInt();
        makeName = in.readString();
        makeModelname = in.readString();
        yearName = in.readString();
        isPolicyNotificationActive = in.readInt();
    }

    /**
     * Parcel uses this to rebuild a VehicleInfoModel or an array of them. newArray returns a
     * null-filled array of the requested size.
     */
    public static final Creator<VehicleInfoModel> CREATOR = new Creator<VehicleInfoModel>() {
        @Override
        public VehicleInfoModel createFromParcel(Parcel in) {
            return new VehicleInfoModel(in);
        }

        @Override
        public VehicleInfoModel[] newArray(int size) {
            return new VehicleInfoModel[size];
        }
    };

}
