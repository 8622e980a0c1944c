/*
 * Carries one alternative plate reading with its confidence and a template-match value. toString
 * prints all three for logging.
 */
package com.dradario.publicapp.model.ocr;

public class CandidatesItem{
	private double confidence;
	/**
	 * An int that stays 0 when unset, so a missing value cannot be told apart from an explicit 0.
	 */
	private int matchesTemplate;
	private String plate;

	public double getConfidence(){
		return confidence;
	}

	public int getMatchesTemplate(){
		return matchesTemplate;
	}

	public String getPlate(){
		return plate;
	}

	public void setConfidence(double confidence) {
		this.confidence = confidence;
	}

	public void setMatchesTemplate(int matchesTemplate) {
		this.matchesTemplate = matchesTemplate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	@Override
 	public String toString(){
		return 
			"CandidatesItem{" + 
			"confidence = '" + confidence + '\'' + 
			",plate = '" + plate + '\'' + 
			",matches_template = '" + matchesTemplate + '\'' + 
			"}";
		}
}
