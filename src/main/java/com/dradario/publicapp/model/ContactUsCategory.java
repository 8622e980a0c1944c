/*
 * Keeps a contact category id, its name in four languages and a language code, and getName returns
 * the name matching the stored code.
 */
package com.dradario.publicapp.model;

public class ContactUsCategory {
    private int id;
    private String categoryEnglishName;
    private String categoryArabicName;
    private String categoryHindiName;
    private String categoryUrduName;
    /**
     * The code defaults to 1, so a new instance returns the English name until setLanguage changes
     * it.
     */
    private int language = 1;

    public String getCategoryHindiName() {
        return categoryHindiName;
    }

    public String getCategoryUrduName() {
        return categoryUrduName;
    }

    public int getId() {
        return id;
    }

    public int getLanguage() {
        return language;
    }

    public void setCategoryArabicName(String categoryArabicName) {
        this.categoryArabicName = categoryArabicName;
    }

    public void setCategoryEnglishName(String categoryEnglishName) {
        this.categoryEnglishName = categoryEnglishName;
    }

    public void setCategoryHindiName(String categoryHindiName) {
        this.categoryHindiName = categoryHindiName;
    }

    public void setCategoryUrduName(String categoryUrduName) {
        this.categoryUrduName = categoryUrduName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    /**
     * Codes 1 to 4 select the English, Arabic, Hindi and Urdu names in that order. Any other code
     * returns the Arabic name, unlike CityModel.getName, which falls back to English; for example,
     * language 7 returns categoryArabicName.
     */
    public String getName() {
        switch (language)
        {
            case 1:
                return categoryEnglishName;

            case 2:
                return categoryArabicName;

            case 3:
                return categoryHindiName;

            case 4:
                return categoryUrduName;

                default:
                    return categoryArabicName;
        }
    }
}
