/*
 * Describes a branch's IDs, city, contacts, fax, location and working hours in Arabic and English;
 * latitude and longitude are strings, so they need parsing before numeric use.
 */
package com.dradario.publicapp.model

data class BranchEntity(
	val BrContactNumber: String,
	val BranchArabicName: String,
	val BranchEnglishName: String,
	val BranchID: Int,
	val BranchName: String,
	val CityName: String,
	val CityID: Int,
	val ContactNumber: String,
	val Fax: String,
	val Latitude: String,
	val LocationDetails: String,
	val LocationDetailsArabic: String,
	val LocationDetailsEnglish: String,
	val Longitude: String,
	val WorkingHR: String,
	val WorkingHRArabic: String,
	val WorkingHREnglish: String
)
