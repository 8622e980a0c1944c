/*
 * Serializable holder of nine public String fields, kept as text even for flags and PDF content.
 */
package com.dradario.publicapp.model;

import java.io.Serializable;

public class ReceiptInfoModel implements Serializable {

	public String Message, IsSuccess,
	ReportName, PDFByteArray, ErrorCode, ExpirationMinutes,
	IsCaseDamageImageExist,
	CaseNumber, CityId;
}
