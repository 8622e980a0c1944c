/*
 * Keeps a city id, its name in four languages and a language code. getName picks one of the names
 * using a code passed in by the caller.
 */
package com.dradario.publicapp.model;

public class CityModel {

    private int cityId;
    private String cityEngName;
    private String cityArabiName;
    private String cityUrduName;
    private String cityHindiName;
    /**
     * getName takes its code as a parameter and does not read this field, so setting languageType
     * does not change which name getName returns.
     */
    private int languageType;

    public String getCityArabiName() {
        return cityArabiName;
    }

    public String getCityEngName() {
        return cityEngName;
    }

    public String getCityHindiName() {
        return cityHindiName;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityUrduName() {
        return cityUrduName;
    }

    public int getLanguageType() {
        return languageType;
    }

    public void setCityArabiName(String cityArabiName) {
        this.cityArabiName = cityArabiName;
    }

    public void setCityEngName(String cityEngName) {
        this.cityEngName = cityEngName;
    }

    public void setCityHindiName(String cityHindiName) {
        this.cityHindiName = cityHindiName;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityUrduName(String cityUrduName) {
        this.cityUrduName = cityUrduName;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    /**
     * Codes 1 to 4 select the English, Arabic, Hindi and Urdu names in that order, and any other
     * code, such as 0 or 5, falls back to English. The result is null if the chosen name was never
     * set, because there is no fallback to another language.
     */
    public String getName(int lang)
    {
        switch (lang)
        {
            case 1:
                return cityEngName;

            case 2:
                return cityArabiName;

            case 3:
                return cityHindiName;

            case 4:
                return cityUrduName;

                default:
                    return cityEngName;
        }
    }
}
