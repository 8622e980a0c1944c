/*
 * Gson-mapped plate type carrying an id, a list order and names in four languages, with plain
 * accessors and no fallback logic. It reads the same JSON keys for the id and the English and
 * Arabic names as RegistrationTypeModel. Its getters return stored values unchanged, so a missing
 * Hindi or Urdu name stays null here. Every field carries @Expose, so all of them are mapped
 * whether or not Gson is set to exclude fields without it.
 */
package com.dradario.publicapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaudiPlateType {

	@SerializedName("ListOrder")
	@Expose
	private Object listOrder;
	@SerializedName("SaudiPlateTypeArabicName")
	@Expose
	private String saudiPlateTypeArabicName;
	@SerializedName("SaudiPlateTypeEnglishName")
	@Expose
	private String saudiPlateTypeEnglishName;
	@SerializedName("SaudiPlateTypeHindiName")
	@Expose
	private String saudiPlateTypeHindiName;
	@SerializedName("SaudiPlateTypeID")
	@Expose
	private Integer saudiPlateTypeID;
	@SerializedName("SaudiPlateTypeUrduName")
	@Expose
	private String saudiPlateTypeUrduName;

	/**
	 * 
	 * @return
	 * The listOrder
	 */
	public Object getListOrder() {
		return listOrder;
	}

	/**
	 * 
	 * @return
	 * The saudiPlateTypeArabicName
	 */
	public String getSaudiPlateTypeArabicName() {
		return saudiPlateTypeArabicName;
	}

	/**
	 * 
	 * @return
	 * The saudiPlateTypeEnglishName
	 */
	public String getSaudiPlateTypeEnglishName() {
		return saudiPlateTypeEnglishName;
	}

	/**
	 * 
	 * @return
	 * The saudiPlateTypeHindiName
	 */
	public String getSaudiPlateTypeHindiName() {
		return saudiPlateTypeHindiName;
	}

	/**
	 * 
	 * @return
	 * The saudiPlateTypeID
	 */
	public Integer getSaudiPlateTypeID() {
		return saudiPlateTypeID;
	}

	/**
	 * 
	 * @return
	 * The saudiPlateTypeUrduName
	 */
	public String getSaudiPlateTypeUrduName() {
		return saudiPlateTypeUrduName;
	}

	/**
	 * 
	 * @param listOrder
	 * The listOrder
	 */
	public void setListOrder(Object listOrder) {
		this.listOrder = listOrder;
	}

	/**
	 * 
	 * @param saudiPlateTypeArabicName
	 * The saudiPlateTypeArabicName
	 */
	public void setSaudiPlateTypeArabicName(String saudiPlateTypeArabicName) {
		this.saudiPlateTypeArabicName = saudiPlateTypeArabicName;
	}

	/**
	 * 
	 * @param saudiPlateTypeEnglishName
	 * The saudiPlateTypeEnglishName
	 */
	public void setSaudiPlateTypeEnglishName(String saudiPlateTypeEnglishName) {
		this.saudiPlateTypeEnglishName = saudiPlateTypeEnglishName;
	}

	/**
	 * 
	 * @param saudiPlateTypeHindiName
	 * The saudiPlateTypeHindiName
	 */
	public void setSaudiPlateTypeHindiName(String saudiPlateTypeHindiName) {
		this.saudiPlateTypeHindiName = saudiPlateTypeHindiName;
	}

	/**
	 * 
	 * @param saudiPlateTypeID
	 * The saudiPlateTypeID
	 */
	public void setSaudiPlateTypeID(Integer saudiPlateTypeID) {
		this.saudiPlateTypeID = saudiPlateTypeID;
	}

	/**
	 * 
	 * @param saudiPlateTypeUrduName
	 * The saudiPlateTypeUrduName
	 */
	public void setSaudiPlateTypeUrduName(String saudiPlateTypeUrduName) {
		this.saudiPlateTypeUrduName = saudiPlateTypeUrduName;
	}

}
