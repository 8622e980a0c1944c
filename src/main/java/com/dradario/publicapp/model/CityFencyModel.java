/*
 * Pairs a city id with a centre point and a whole-number distance limit. The latitude and
 * longitude are strings that must be parsed to numbers before any distance comparison can use
 * them.
 */
package com.dradario.publicapp.model;

public class CityFencyModel {

    /**
     * All the int fields are primitives, so an id or limit that was never set reads as 0 rather
     * than null.
     */
    private int cityFencingId;
    private int cityId;
    private String centralLat;
    private String centralLng;
    private int maxKms;

    public String getCentralLat() {
        return centralLat;
    }

    public String getCentralLng() {
        return centralLng;
    }

    public int getCityFencingId() {
        return cityFencingId;
    }

    public int getCityId() {
        return cityId;
    }

    public int getMaxKms() {
        return maxKms;
    }

    public void setCentralLat(String centralLat) {
        this.centralLat = centralLat;
    }

    public void setCentralLng(String centralLng) {
        this.centralLng = centralLng;
    }

    public void setCityFencingId(int cityFencingId) {
        this.cityFencingId = cityFencingId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setMaxKms(int maxKms) {
        this.maxKms = maxKms;
    }
}
