package com.dradario.publicapp;

/**
 * Injects MainActivity's fields; the app's component implements it.
 */
public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity mainActivity);
}
