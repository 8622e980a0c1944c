/*
 * Plain holder of five public String fields, all null until assigned.
 */
package com.dradario.publicapp.model;

public class NCDData {
    public String ErrorCode;
    public String NCDReference;
    public String StatusCode;
    public String NCDFreeYears;
    public String ErrorMsg;
}
