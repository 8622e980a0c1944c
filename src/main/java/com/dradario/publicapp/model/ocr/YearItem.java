/*
 * Carries one model-year guess as a name string with a confidence; toString prints both values.
 */
package com.dradario.publicapp.model.ocr;

public class YearItem{
	private double confidence;
	private String name;

	public double getConfidence(){
		return confidence;
	}

	public String getName(){
		return name;
	}

	public void setConfidence(double confidence) {
		this.confidence = confidence;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
 	public String toString(){
		return 
			"YearItem{" + 
			"confidence = '" + confidence + '\'' + 
			",name = '" + name + '\'' + 
			"}";
		}
}
