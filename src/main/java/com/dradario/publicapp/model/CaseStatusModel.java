/*
 * Stores a request id, a case number, a creation date as text and two photo counters, all behind
 * plain accessors.
 */
package com.dradario.publicapp.model;

public class CaseStatusModel {
    private String requestId;
    private String caseNo;
    /**
     * Both counters are primitives that default to 0. Nothing keeps uploadedPhoto at or below
     * totalPhoto, so a caller computing a fraction must first check that totalPhoto is not zero.
     */
    private int totalPhoto;
    private int uploadedPhoto;
    private String dateCreated;

    public String getCaseNo() {
        return caseNo;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTotalPhoto() {
        return totalPhoto;
    }

    public int getUploadedPhoto() {
        return uploadedPhoto;
    }

    public void setCaseNo(String caseNo) {
        this.caseNo = caseNo;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTotalPhoto(int totalPhoto) {
        this.totalPhoto = totalPhoto;
    }

    public void setUploadedPhoto(int uploadedPhoto) {
        this.uploadedPhoto = uploadedPhoto;
    }
}
