/*
 * Plate or registration type that Gson maps from JSON and that Android components pass to each
 * other as a Parcelable. getName picks one of four language names according to the locally set
 * type selector. The Hindi and Urdu getters fall back to the English name when their value is
 * null. writeToParcel and the Parcel constructor must handle the same eight fields in the same
 * order, because the Parcel holds values without names.
 */
package com.dradario.publicapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RegistrationTypeModel implements Parcelable{

	@SerializedName("SaudiPlateTypeID")
	private int regTypeId;
	@SerializedName("NajmNetPlateTypeID")
	private int najmNetPlateTypeId;
	@SerializedName("SaudiPlateTypeEnglishName")
	private String regTypeEngName;
	@SerializedName("SaudiPlateTypeArabicName")
	private String regTypeArabicName;

	private String SaudiPlateTypeHindiName;
	private String SaudiPlateTypeUrduName;
	@SerializedName("Status")
	private int status;
	/**
	 * Language selector read by getName. It is not annotated, and a new instance holds 0, which
	 * getName treats as English.
	 */
	private int type;

	public int getNajmNetPlateTypeId() {
		return najmNetPlateTypeId;
	}

	/**
	 * Example: type 3 with a null Hindi name goes through getSaudiPlateTypeHindiName and returns
	 * the English name. 0, or any value outside 1 to 4, takes the default branch.
	 */
	public String getName() {
		switch (type) {
			case 1:
				return getRegTypeEngName();
			case 2:
				return getRegTypeArabicName();
			case 3:
				return getSaudiPlateTypeHindiName();
			case 4:
				return getSaudiPlateTypeUrduName();
			default:
				return getRegTypeEngName();
		}
	}

	public String getRegTypeArabicName() {
		return regTypeArabicName;
	}

	public String getRegTypeEngName() {
		return regTypeEngName;
	}

	public int getRegTypeId() {
		return regTypeId;
	}

	public String getSaudiPlateTypeHindiName() {
		if(SaudiPlateTypeHindiName ==null){
			return regTypeEngName;
		}
		return SaudiPlateTypeHindiName;
	}

	public String getSaudiPlateTypeUrduName() {
		if(SaudiPlateTypeUrduName ==null){
			return regTypeEngName;
		}
		return SaudiPlateTypeUrduName;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public void setNajmNetPlateTypeId(int NajmNetPlateTypeId) {
		this.najmNetPlateTypeId = NajmNetPlateTypeId;
	}

	public void setRegTypeArabicName(String regTypeArabicName) {
		this.regTypeArabicName = regTypeArabicName;
	}

	public void setRegTypeEngName(String regTypeEngName) {
		this.regTypeEngName = regTypeEngName;
	}

	public void setRegTypeId(int regTypeId) {
		this.regTypeId = regTypeId;
	}

	public void setSaudiPlateTypeHindiName(String SaudiPlateTypeHindiName) {
		this.SaudiPlateTypeHindiName = SaudiPlateTypeHindiName;
	}

	public void setSaudiPlateTypeUrduName(String SaudiPlateTypeUrduName) {
		this.SaudiPlateTypeUrduName = SaudiPlateTypeUrduName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public static final Creator<RegistrationTypeModel> CREATOR = new Creator<RegistrationTypeModel>() {
		@Override
		public RegistrationTypeModel createFromParcel(Parcel in) {
			return new RegistrationTypeModel(in);
		}

		@Override
		public RegistrationTypeModel[] newArray(int size) {
			return new RegistrationTypeModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(regTypeId);
		parcel.writeInt(najmNetPlateTypeId);
		parcel.writeString(regTypeEngName);
		parcel.writeString(regTypeArabicName);
		parcel.writeString(SaudiPlateTypeHindiName);
		parcel.writeString(SaudiPlateTypeUrduName);
		parcel.writeInt(status);
		parcel.writeInt(type);
	}

	public RegistrationTypeModel(){}

	/**
	 * Reads in writeToParcel's order. Null names stay null, so the Hindi and Urdu fallbacks still
	 * apply after unparceling.
	 */
	protected RegistrationTypeModel(Parcel in) {
		regTypeId = in.readInt();
		najmNetPlateTypeId = in.readInt();
		regTypeEngName = in.readString();
		regTypeArabicName = in.readString();
		SaudiPlateTypeHindiName = in.readString();
		SaudiPlateTypeUrduName = in.readString();
		status = in.readInt();
		type = in.readInt();
	}
}
