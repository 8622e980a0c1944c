/*
 * Mutable holder for one vehicle record's owner and plate details, with plain getters and setters,
 * no other logic and no serialization support of its own. Callers fill it field by field. Int
 * fields read as 0 and String fields as null until their setter runs, so a zero or null cannot
 * tell an unset field from a real value.
 */
package com.dradario.publicapp.model;

public class PolicyVehicleInfoModel {

	private int isAccidentPary, mobileId, regTypes, userId, rowId, plateType;
	/**
	 * plateNumber and platenumber are two separate fields with separate accessors. Setting one
	 * leaves the other unchanged, so readers must use the same pair of accessors the writer used.
	 */
	private String name, nid, plateNumber, ownership, platenumber, plateNoPrefix, plateNoSufix;

	public int getIsAccidentPary() {
		return isAccidentPary;
	}

	public int getMobileId() {
		return mobileId;
	}

	public String getName() {
		return name;
	}

	public String getNid() {
		return nid;
	}

	public String getOwnership() {
		return ownership;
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

	public String getPlatenumber() {
		return platenumber;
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

	public void setIsAccidentPary(int isAccidentPary) {
		this.isAccidentPary = isAccidentPary;
	}

	public void setMobileId(int mobileId) {
		this.mobileId = mobileId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public void setOwnership(String ownership) {
		this.ownership = ownership;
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

	public void setPlatenumber(String platenumber) {
		this.platenumber = platenumber;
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

}
