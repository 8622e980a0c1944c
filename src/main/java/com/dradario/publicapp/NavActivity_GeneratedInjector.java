package com.dradario.publicapp;

/**
 * Injects NavActivity's fields; the app's component implements it.
 */
public interface NavActivity_GeneratedInjector {
    void injectNavActivity(NavActivity navActivity);
}
