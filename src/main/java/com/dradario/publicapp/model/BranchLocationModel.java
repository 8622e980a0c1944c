/*
 * Plain bean for one branch location. It holds branch and city IDs, map coordinates, phone, fax
 * and extension numbers, and names, location details and working hours in English, Arabic, Urdu
 * and Hindi, plus a checked flag. It has no Gson annotations, so any Gson mapping uses the field
 * names as keys. Serializable with a fixed serialVersionUID.
 */
package com.dradario.publicapp.model;

import java.io.Serializable;

public class BranchLocationModel implements Serializable {

	/**
	 * Java deserialization rejects a stream whose serialVersionUID differs from this value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Both IDs are strings, so comparisons must use equals rather than numeric checks.
	 */
	private String branchId;
	private String cityId;
	/**
	 * Primitive doubles default to 0.0, so an unset coordinate pair reads as (0,0) with no way to
	 * tell it apart.
	 */
	private double longitude;
	private double latitude;
	private String branchEnglishName;
	private String branchArabicName;
	private String contactNo;
	private String faxNo;
	private String extentionNo;
	private String locationDetailEnglish;
	private String workingHREnglish;
	private String locationDetailArabic;
	private String workingHRArabic;
	private String branchUrduName;
	private String branchHindiName;
	/**
	 * Capitalised, unlike its sibling fields; Gson's default naming would use the key
	 * "LocationDetailsUrdu".
	 */
	private String LocationDetailsUrdu;
	private String locationDetailsHindi;
	private String workingHRUrdu;
	private String workingHRHindi;
	/**
	 * Primitive, defaults to false; read with isChecked() and written with setChecked.
	 */
	private boolean isChecked;

	public String getBranchArabicName() {
		return branchArabicName;
	}

	public String getBranchEnglishName() {
		return branchEnglishName;
	}

	public String getBranchHindiName() {
		return branchHindiName;
	}

	public String getBranchId() {
		return branchId;
	}

	public String getBranchUrduName() {
		return branchUrduName;
	}

	public String getCityId() {
		return cityId;
	}

	public String getContactNo() {
		return contactNo;
	}

	public String getExtentionNo() {
		return extentionNo;
	}

	public String getFaxNo() {
		return faxNo;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * English and Arabic accessors use "Detail", while the Urdu and Hindi ones use "Details".
	 */
	public String getLocationDetailArabic() {
		return locationDetailArabic;
	}

	public String getLocationDetailEnglish() {
		return locationDetailEnglish;
	}
	public String getLocationDetailsHindi() {
		return locationDetailsHindi;
	}

	public String getLocationDetailsUrdu() {
		return LocationDetailsUrdu;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getWorkingHRArabic() {
		return workingHRArabic;
	}

	public String getWorkingHREnglish() {
		return workingHREnglish;
	}
	public String getWorkingHRHindi() {
		return workingHRHindi;
	}

	public String getWorkingHRUrdu() {
		return workingHRUrdu;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setBranchArabicName(String branchArabicName) {
		this.branchArabicName = branchArabicName;
	}

	public void setBranchEnglishName(String branchEnglishName) {
		this.branchEnglishName = branchEnglishName;
	}

	public void setBranchHindiName(String branchHindiName) {
		this.branchHindiName = branchHindiName;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public void setBranchUrduName(String branchUrduName) {
		this.branchUrduName = branchUrduName;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}

	public void setExtentionNo(String extentionNo) {
		this.extentionNo = extentionNo;
	}

	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLocationDetailArabic(String locationDetailArabic) {
		this.locationDetailArabic = locationDetailArabic;
	}

	public void setLocationDetailEnglish(String locationDetailEnglish) {
		this.locationDetailEnglish = locationDetailEnglish;
	}

	public void setLocationDetailsHindi(String locationDetailsHindi) {this.locationDetailsHindi = locationDetailsHindi;}

	/**
	 * The parameter differs from the field only in case, so the assignment needs no this.
	 */
	public void setLocationDetailsUrdu(String locationDetailsUrdu) {
		LocationDetailsUrdu = locationDetailsUrdu;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setWorkingHRArabic(String workingHRArabic) {
		this.workingHRArabic = workingHRArabic;
	}

	public void setWorkingHREnglish(String workingHREnglish) {
		this.workingHREnglish = workingHREnglish;
	}

	public void setWorkingHRHindi(String workingHRHindi) {	this.workingHRHindi = workingHRHindi;}

	public void setWorkingHRUrdu(String workingHRUrdu) {
		this.workingHRUrdu = workingHRUrdu;
	}

	/**
	 * Delegates to Object.toString, which gives the class name and hash code, not field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
