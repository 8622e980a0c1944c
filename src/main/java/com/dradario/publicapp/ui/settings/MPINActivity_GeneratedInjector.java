package com.dradario.publicapp.ui.settings;

/**
 * Injects MPINActivity's fields; the app's component implements it.
 */
public interface MPINActivity_GeneratedInjector {
    void injectMPINActivity(MPINActivity mPINActivity);
}
