/*
 * Describes one contact sub-category: its own id, the id of its parent category, names in English,
 * Arabic, Hindi and Urdu, an active flag, and inserted and updated timestamps kept as strings. An
 * instance can be built empty and filled through setters, or filled in one step through the
 * nine-argument constructor. Unlike ContactUsCategory, it has no method that selects a name by
 * language.
 */
package com.dradario.publicapp.model;

public class ContactSubCategoryModel {

    private int SubCategoryId;
    private int CategoryId;
    private String SubCategoryNameEnglish;
    private String SubCategoryNameArabic;
    private String SubCategoryNameHindi;
    private String SubCategoryNameUrdu;
    private boolean IsActive;
    private String InsertedDateTime;
    private String UpdatedDateTime;

    /**
     * This explicit empty constructor is required because declaring the nine-argument constructor
     * removes Java's implicit no-argument one. Any code that creates an instance without arguments
     * depends on it.
     */
    public ContactSubCategoryModel()
    {

    }

    public int getCategoryId() {
        return CategoryId;
    }

    public String getInsertedDateTime() {
        return InsertedDateTime;
    }

    public int getSubCategoryId() {
        return SubCategoryId;
    }

    public String getSubCategoryNameArabic() {
        return SubCategoryNameArabic;
    }

    public String getSubCategoryNameEnglish() {
        return SubCategoryNameEnglish;
    }

    public String getSubCategoryNameHindi() {
        return SubCategoryNameHindi;
    }

    public String getSubCategoryNameUrdu() {
        return SubCategoryNameUrdu;
    }

    public String getUpdatedDateTime() {
        return UpdatedDateTime;
    }

    /**
     * The getter is named isIsActive because the field is IsActive, and bean-style introspection
     * reads it as a property named isActive.
     */
    public boolean isIsActive() {
        return IsActive;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public void setInsertedDateTime(String insertedDateTime) {
        InsertedDateTime = insertedDateTime;
    }

    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

    public void setSubCategoryId(int subCategoryId) {
        SubCategoryId = subCategoryId;
    }

    public void setSubCategoryNameArabic(String subCategoryNameArabic) {
        SubCategoryNameArabic = subCategoryNameArabic;
    }

    public void setSubCategoryNameEnglish(String subCategoryNameEnglish) {
        SubCategoryNameEnglish = subCategoryNameEnglish;
    }

    public void setSubCategoryNameHindi(String subCategoryNameHindi) {
        SubCategoryNameHindi = subCategoryNameHindi;
    }

    public void setSubCategoryNameUrdu(String subCategoryNameUrdu) {
        SubCategoryNameUrdu = subCategoryNameUrdu;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        UpdatedDateTime = updatedDateTime;
    }

    /**
     * Arguments follow the field order: sub-category id before category id, then the English,
     * Arabic, Hindi and Urdu names. The compiler cannot catch the two ints or the four name
     * strings being swapped, so each call must keep this order.
     */
    public ContactSubCategoryModel(int subCategoryId, int categoryId, String subCategoryNameEnglish, String subCategoryNameArabic, String subCategoryNameHindi, String subCategoryNameUrdu, boolean isActive, String insertedDateTime, String updatedDateTime) {
        SubCategoryId = subCategoryId;
        CategoryId = categoryId;
        SubCategoryNameEnglish = subCategoryNameEnglish;
        SubCategoryNameArabic = subCategoryNameArabic;
        SubCategoryNameHindi = subCategoryNameHindi;
        SubCategoryNameUrdu = subCategoryNameUrdu;
        IsActive = isActive;
        InsertedDateTime = insertedDateTime;
        UpdatedDateTime = updatedDateTime;
    }
}
