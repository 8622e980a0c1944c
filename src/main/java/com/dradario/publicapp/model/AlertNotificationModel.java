/*
 * Holds an alert flag, its message text and a URL, all as public strings.
 */
package com.dradario.publicapp.model;

public class AlertNotificationModel {

    public String isAlert ;
    public String AlertMessage ;
    public String url ;
}
