/*
 * Holds one plate record with its notification settings, inserted and updated dates, ownership and
 * plate type IDs, SponsoreNumber, the NajmNet reference and error type IDs, and a deletion flag.
 * Every field is a public String that can be set directly or through its setter, and both routes
 * change the same state. Numbers, dates and flags all stay as unparsed text.
 */
package com.dradario.publicapp.model;

public class PolicyExpirationListModel {

    public String Id;
    public String MobileUserId;
    public String PlateNo;
    public String PlateTypeId;
    /**
     * Flags such as IsNotificationOn and IsDeleted are Strings, so checks must compare text, and
     * null matches no literal: "1".equals(IsNotificationOn) returns false for null instead of
     * throwing.
     */
    public String IsNotificationOn;
    /**
     * plateNoSufix and plateNoPrefix start with a lower-case letter, unlike the fields around
     * them, and the accessors spell Sufix the same way.
     */
    public String plateNoSufix;
    public String plateNoPrefix;
    public String NextNotificationDate;
    public String InsertedDate;
    public String OwnerShipTypeId;
    public String SaudiPlateTypeId;
    public String SponsoreNumber;
    public String NajmNetRefId;
    public String NajmNetErrorTypeId;
    public String UpdatedDate;
    public String IsDeleted;

    /**
     * Leaves every field null, for code that fills the fields one at a time.
     */
    public PolicyExpirationListModel() {
    }

    /**
     * Takes sixteen Strings in a fixed order and assigns each one to its field. Because all
     * sixteen share one type, swapped arguments still compile. plateNoSufix comes before
     * plateNoPrefix, and ownerShipTypeId comes before saudiPlateTypeId.
     */
    public PolicyExpirationListModel(String id, String mobileUserId, String plateNo, String plateTypeId,
                                     String isNotificationOn, String plateNoSufix,
                                     String plateNoPrefix, String nextNotificationDate, String insertedDate, String ownerShipTypeId,
                                     String saudiPlateTypeId, String sponsoreNumber, String najmNetRefId, String najmNetErrorTypeId,
                                     String updatedDate, String isDeleted) {
        Id = id;
        MobileUserId = mobileUserId;
        PlateNo = plateNo;
        PlateTypeId = plateTypeId;
        IsNotificationOn = isNotificationOn;
        // this. is required on these two lines because the parameters plateNoSufix and
        // plateNoPrefix share the field names; without it, each assignment would set the parameter
        // to itself and leave the field null.
        this.plateNoSufix = plateNoSufix;
        this.plateNoPrefix = plateNoPrefix;
        NextNotificationDate = nextNotificationDate;
        InsertedDate = insertedDate;
        OwnerShipTypeId = ownerShipTypeId;
        SaudiPlateTypeId = saudiPlateTypeId;
        SponsoreNumber = sponsoreNumber;
        NajmNetRefId = najmNetRefId;
        NajmNetErrorTypeId = najmNetErrorTypeId;
        UpdatedDate = updatedDate;
        IsDeleted = isDeleted;
    }

    /**
     * Getters return the public field as it is, so they return null when nothing was set.
     */
    public String getId() {
        return Id;
    }

    public String getInsertedDate() {
        return InsertedDate;
    }

    public String getIsDeleted() {
        return IsDeleted;
    }

    public String getIsNotificationOn() {
        return IsNotificationOn;
    }

    public String getMobileUserId() {
        return MobileUserId;
    }

    public String getNajmNetErrorTypeId() {
        return NajmNetErrorTypeId;
    }

    public String getNajmNetRefId() {
        return NajmNetRefId;
    }

    public String getNextNotificationDate() {
        return NextNotificationDate;
    }

    public String getOwnerShipTypeId() {
        return OwnerShipTypeId;
    }

    public String getPlateNo() {
        return PlateNo;
    }

    public String getPlateNoPrefix() {
        return plateNoPrefix;
    }

    public String getPlateNoSufix() {
        return plateNoSufix;
    }

    public String getPlateTypeId() {
        return PlateTypeId;
    }

    public String getSaudiPlateTypeId() {
        return SaudiPlateTypeId;
    }

    public String getSponsoreNumber() {
        return SponsoreNumber;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    /**
     * Setters store the value without any checks, the same as writing the public field directly.
     */
    public void setId(String id) {
        Id = id;
    }

    public void setInsertedDate(String insertedDate) {
        InsertedDate = insertedDate;
    }

    public void setIsDeleted(String isDeleted) {
        IsDeleted = isDeleted;
    }

    public void setIsNotificationOn(String isNotificationOn) {
        IsNotificationOn = isNotificationOn;
    }

    public void setMobileUserId(String mobileUserId) {
        MobileUserId = mobileUserId;
    }

    public void setNajmNetErrorTypeId(String najmNetErrorTypeId) {
        NajmNetErrorTypeId = najmNetErrorTypeId;
    }

    public void setNajmNetRefId(String najmNetRefId) {
        NajmNetRefId = najmNetRefId;
    }

    public void setNextNotificationDate(String nextNotificationDate) {
        NextNotificationDate = nextNotificationDate;
    }

    public void setOwnerShipTypeId(String ownerShipTypeId) {
        OwnerShipTypeId = ownerShipTypeId;
    }

    public void setPlateNo(String plateNo) {
        PlateNo = plateNo;
    }

    public void setPlateNoPrefix(String plateNoPrefix) {
        this.plateNoPrefix = plateNoPrefix;
    }

    /**
     * Spelled Sufix to match the field; this class has no setPlateNoSuffix.
     */
    public void setPlateNoSufix(String plateNoSufix) {
        this.plateNoSufix = plateNoSufix;
    }

    public void setPlateTypeId(String plateTypeId) {
        PlateTypeId = plateTypeId;
    }

    public void setSaudiPlateTypeId(String saudiPlateTypeId) {
        SaudiPlateTypeId = saudiPlateTypeId;
    }

    public void setSponsoreNumber(String sponsoreNumber) {
        SponsoreNumber = sponsoreNumber;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }
}
