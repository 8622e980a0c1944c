/*
 * Describes one photo tied to a request and a case, with upload and selection flags, and moves
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * must handle the same fields in the same order. equals and hashCode both rest on caseNo and
 * photoPath alone, so two models that share those two values count as one in sets and maps.
 */
package com.dradario.publicapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ImageModel implements Parcelable {

    private String photoPath;
    private String photoName;
    private String requestID;
    private String datCreated;
    private String caseNo;
    private int isUpload;
    private boolean isChecked;

    public ImageModel() {
    }

    /**
     * Reads the strings in the order writeToParcel writes them: photoPath, photoName, requestID,
     * datCreated, and then one byte for isChecked.
     */
    private ImageModel(Parcel in) {
        this.photoPath = in.readString();
        this.photoName = in.readString();
        this.requestID = in.readString();
        this.datCreated = in.readString();
        // Any nonzero byte counts as checked, which matches the 1 or 0 that writeToParcel writes.
        this.isChecked = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null) return false;
        // Comparing with getClass rather than instanceof keeps a subclass instance from ever
        // equalling an instance of this class.
        if (getClass() != o.getClass()) return false;
        ImageModel that = (ImageModel) o;
        return Objects.equals(caseNo, that.getCaseNo()) && Objects.equals(photoPath, that.getPhotoPath());
    }

    public String getCaseNo() {
        return caseNo;
    }

    public String getDatCreated() {
        return datCreated;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public String getPhotoName() {
        return photoName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getRequestID() {
        return requestID;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects always produce equal
        // hash codes.
        return Objects.hash(caseNo, photoPath);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setCaseNo(String caseNo) {
        this.caseNo = caseNo;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDatCreated(String datCreated) {
        this.datCreated = datCreated;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes five values in a fixed order that the Parcel constructor reads back the same way;
        // caseNo and isUpload are not among them.
        parcel.writeString(photoPath);
        parcel.writeString(photoName);
        parcel.writeString(requestID);
        parcel.writeString(datCreated);
        parcel.writeByte((byte) (this.isChecked ? 1 : 0));

    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };


}
