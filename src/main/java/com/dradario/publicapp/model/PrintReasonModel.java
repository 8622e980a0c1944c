/*
 * Public String fields for one reason's id and its four language names.
 */
package com.dradario.publicapp.model;

public class PrintReasonModel {
	public String ReasonEnglishName,ReasonArabicName, ReasonUrduName, ReasonHindiName, LDReasonId;
	public PrintReasonModel(){}
}
