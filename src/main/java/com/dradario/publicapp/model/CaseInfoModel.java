/*
 * Public string fields of one case-party row. Without @SerializedName, each field name is itself
 * the JSON key that Gson matches, so renaming a field breaks the mapping.
 */
package com.dradario.publicapp.model;

public class CaseInfoModel{

	public String CasepartyID;
	public String CaseInfoID;
	public String CaseNumber;
	public String CityID;
	public String CityName;
	public String CaseStageID;
	public String PartyNo;
	public String CaseImageId;
	public String DriverPhone;
	public String IsFraudCase;
	public String IsDamageAssessmentDownloaded;
	public String IsAccidentReceiptDownloaded;

}
