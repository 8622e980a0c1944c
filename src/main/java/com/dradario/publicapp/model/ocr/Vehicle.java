/*
 * Groups a vehicle's attribute guesses into six lists: body type, colour, make, make-model,
 * orientation and year. Each list element carries a name and a confidence. The getters return the
 * stored lists, which stay null when never set. toString prints every list by calling each item's
 * own toString.
 */
package com.dradario.publicapp.model.ocr;

import java.util.List;

public class Vehicle{
	private List<BodyTypeItem> bodyType;
	private List<ColorItem> color;
	private List<MakeItem> make;
	/**
	 * The only field named in snake_case. Mapping that works from field names sees make_model,
	 * while the accessors are getMakeModel and setMakeModel.
	 */
	private List<MakeModelItem> make_model;
	private List<OrientationItem> orientation;
	private List<YearItem> year;

	public List<BodyTypeItem> getBodyType(){
		return bodyType;
	}

	public List<ColorItem> getColor(){
		return color;
	}

	public List<MakeItem> getMake(){
		return make;
	}

	/**
	 * Returns the make_model field under a camelCase method name.
	 */
	public List<MakeModelItem> getMakeModel(){
		return make_model;
	}

	public List<OrientationItem> getOrientation(){
		return orientation;
	}

	public List<YearItem> getYear(){
		return year;
	}

	public void setBodyType(List<BodyTypeItem> bodyType) {
		this.bodyType = bodyType;
	}

	public void setColor(List<ColorItem> color) {
		this.color = color;
	}

	public void setMake(List<MakeItem> make) {
		this.make = make;
	}

	public void setMakeModel(List<MakeModelItem> make_model) {
		this.make_model = make_model;
	}

	public void setOrientation(List<OrientationItem> orientation) {
		this.orientation = orientation;
	}

	public void setYear(List<YearItem> year) {
		this.year = year;
	}

	@Override
 	public String toString(){
		return 
			"Vehicle{" + 
			"orientation = '" + orientation + '\'' + 
			",color = '" + color + '\'' + 
			",year = '" + year + '\'' + 
			",body_type = '" + bodyType + '\'' + 
			",make = '" + make + '\'' + 
			",make_model = '" + make_model + '\'' + 
			"}";
		}
}
