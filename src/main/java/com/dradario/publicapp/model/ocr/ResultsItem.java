/*
 * Describes one detected plate: the chosen reading with its confidence and alternative
 * CandidatesItem readings. It also holds coordinates, region data, timing and an attached Vehicle
 * with its own ranked attribute lists. Object and list fields stay null and numeric fields stay 0
 * when not set. toString nests the candidate, coordinate, region and vehicle strings into one
 * line.
 */
package com.dradario.publicapp.model.ocr;

import java.util.List;

public class ResultsItem{
	/**
	 * May be null or empty when no alternatives were supplied; the getter returns this list
	 * itself.
	 */
	private List<CandidatesItem> candidates;
	/**
	 * A double, unlike regionConfidence, which is an int; the two are not scaled to a common
	 * range.
	 */
	private double confidence;
	private List<CoordinatesItem> coordinates;
	private int matchesTemplate;
	private String plate;
	/**
	 * An int that defaults to 0, so an unset index looks the same as index 0.
	 */
	private int plateIndex;
	private double processingTimeMs;
	private String region;
	/**
	 * Integer confidence for the region, which is separate from the plate confidence above.
	 */
	private int regionConfidence;
	private int requestedTopn;
	/**
	 * Null until set; callers must check it before reading make, model or year lists.
	 */
	private Vehicle vehicle;
	private VehicleRegion vehicleRegion;

	/**
	 * Returns the stored list itself, so a caller who changes it changes this result.
	 */
	public List<CandidatesItem> getCandidates(){
		return candidates;
	}

	public double getConfidence(){
		return confidence;
	}

	public List<CoordinatesItem> getCoordinates(){
		return coordinates;
	}

	public int getMatchesTemplate(){
		return matchesTemplate;
	}

	public String getPlate(){
		return plate;
	}

	public int getPlateIndex(){
		return plateIndex;
	}

	public double getProcessingTimeMs(){
		return processingTimeMs;
	}

	public String getRegion(){
		return region;
	}

	public int getRegionConfidence(){
		return regionConfidence;
	}

	public int getRequestedTopn(){
		return requestedTopn;
	}

	public Vehicle getVehicle(){
		return vehicle;
	}

	public VehicleRegion getVehicleRegion(){
		return vehicleRegion;
	}

	public void setCandidates(List<CandidatesItem> candidates) {
		this.candidates = candidates;
	}

	public void setConfidence(double confidence) {
		this.confidence = confidence;
	}

	public void setCoordinates(List<CoordinatesItem> coordinates) {
		this.coordinates = coordinates;
	}

	public void setMatchesTemplate(int matchesTemplate) {
		this.matchesTemplate = matchesTemplate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public void setPlateIndex(int plateIndex) {
		this.plateIndex = plateIndex;
	}

	public void setProcessingTimeMs(double processingTimeMs) {
		this.processingTimeMs = processingTimeMs;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setRegionConfidence(int regionConfidence) {
		this.regionConfidence = regionConfidence;
	}

	public void setRequestedTopn(int requestedTopn) {
		this.requestedTopn = requestedTopn;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public void setVehicleRegion(VehicleRegion vehicleRegion) {
		this.vehicleRegion = vehicleRegion;
	}

	@Override
 	public String toString(){
		return 
			"ResultsItem{" + 
			"candidates = '" + candidates + '\'' + 
			",processing_time_ms = '" + processingTimeMs + '\'' + 
			",region_confidence = '" + regionConfidence + '\'' + 
			",plate_index = '" + plateIndex + '\'' + 
			",requested_topn = '" + requestedTopn + '\'' + 
			",confidence = '" + confidence + '\'' + 
			",coordinates = '" + coordinates + '\'' + 
			",plate = '" + plate + '\'' + 
			",matches_template = '" + matchesTemplate + '\'' + 
			",region = '" + region + '\'' + 
			",vehicle_region = '" + vehicleRegion + '\'' + 
			",vehicle = '" + vehicle + '\'' + 
			"}";
		}
}
