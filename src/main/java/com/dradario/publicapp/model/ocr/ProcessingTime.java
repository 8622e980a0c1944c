/*
 * Holds three processing-time figures as doubles, plates, vehicles and total, each 0.0 when unset;
 * toString prints them for logging.
 */
package com.dradario.publicapp.model.ocr;

public class ProcessingTime{
	/**
	 * Kept separate from total; the code does not add plates and vehicles to get total.
	 */
	private double plates;
	private double total;
	private double vehicles;

	public double getPlates(){
		return plates;
	}

	public double getTotal(){
		return total;
	}

	public double getVehicles(){
		return vehicles;
	}

	public void setPlates(double plates) {
		this.plates = plates;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public void setVehicles(double vehicles) {
		this.vehicles = vehicles;
	}

	@Override
 	public String toString(){
		return 
			"ProcessingTime{" + 
			"total = '" + total + '\'' + 
			",plates = '" + plates + '\'' + 
			",vehicles = '" + vehicles + '\'' + 
			"}";
		}
}
