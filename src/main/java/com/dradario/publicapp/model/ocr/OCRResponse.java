/*
 * Mirrors the top-level reply of the plate-recognition service. It holds credit counters, image
 * size, timing, an error flag and the list of ResultsItem that carries plates and vehicle details.
 * The lists and nested objects are plain references: the getters return the stored list itself, so
 * a caller who changes it changes this object. toString prints every field under snake_case labels
 * and calls the nested toString methods, so the whole result tree appears in one string.
 */
package com.dradario.publicapp.model.ocr;

import java.util.List;

public class OCRResponse{
	/**
	 * The primitive counters default to 0, so a reply missing one of them reads as 0 rather than
	 * failing.
	 */
	private int creditCost;
	private int creditsMonthlyTotal;
	private int creditsMonthlyUsed;
	private String dataType;
	/**
	 * A long so that epoch values past the int range fit.
	 */
	private long epochTime;
	/**
	 * Defaults to false, so a reply without this flag is treated as not an error.
	 */
	private boolean error;
	private int imgHeight;
	private int imgWidth;
	private ProcessingTime processingTime;
	/**
	 * Stays null when not set; callers must check for null before iterating.
	 */
	private List<RegionsOfInterestItem> regionsOfInterest;
	private List<ResultsItem> results;
	private String uuid;
	private int version;

	public int getCreditCost(){
		return creditCost;
	}

	public int getCreditsMonthlyTotal(){
		return creditsMonthlyTotal;
	}

	public int getCreditsMonthlyUsed(){
		return creditsMonthlyUsed;
	}

	public String getDataType(){
		return dataType;
	}

	public long getEpochTime(){
		return epochTime;
	}

	public int getImgHeight(){
		return imgHeight;
	}

	public int getImgWidth(){
		return imgWidth;
	}

	public ProcessingTime getProcessingTime(){
		return processingTime;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<RegionsOfInterestItem> getRegionsOfInterest(){
		return regionsOfInterest;
	}

	/**
	 * Returns the stored list itself, null when never set; each item holds one detected plate.
	 */
	public List<ResultsItem> getResults(){
		return results;
	}

	public String getUuid(){
		return uuid;
	}

	public int getVersion(){
		return version;
	}

	/**
	 * Uses the boolean is- prefix instead of get-.
	 */
	public boolean isError(){
		return error;
	}

	public void setCreditCost(int creditCost) {
		this.creditCost = creditCost;
	}

	public void setCreditsMonthlyTotal(int creditsMonthlyTotal) {
		this.creditsMonthlyTotal = creditsMonthlyTotal;
	}

	public void setCreditsMonthlyUsed(int creditsMonthlyUsed) {
		this.creditsMonthlyUsed = creditsMonthlyUsed;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setEpochTime(long epochTime) {
		this.epochTime = epochTime;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public void setProcessingTime(ProcessingTime processingTime) {
		this.processingTime = processingTime;
	}

	public void setRegionsOfInterest(List<RegionsOfInterestItem> regionsOfInterest) {
		this.regionsOfInterest = regionsOfInterest;
	}

	public void setResults(List<ResultsItem> results) {
		this.results = results;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
 	public String toString(){
		return 
			"OCRResponse{" + 
			"processing_time = '" + processingTime + '\'' + 
			",img_width = '" + imgWidth + '\'' + 
			",img_height = '" + imgHeight + '\'' + 
			",error = '" + error + '\'' + 
			",uuid = '" + uuid + '\'' + 
			",version = '" + version + '\'' + 
			",credits_monthly_used = '" + creditsMonthlyUsed + '\'' + 
			",regions_of_interest = '" + regionsOfInterest + '\'' + 
			",credits_monthly_total = '" + creditsMonthlyTotal + '\'' + 
			",credit_cost = '" + creditCost + '\'' + 
			",data_type = '" + dataType + '\'' + 
			",epoch_time = '" + epochTime + '\'' + 
			",results = '" + results + '\'' + 
			"}";
		}
}
