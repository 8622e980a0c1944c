package com.dradario.publicapp.ui.settings;

/**
 * Injects GenerateMPINActivity's fields; the app's component implements it.
 */
public interface GenerateMPINActivity_GeneratedInjector {
    void injectGenerateMPINActivity(GenerateMPINActivity generateMPINActivity);
}
