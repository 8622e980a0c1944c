package com.dradario.publicapp;

/**
 * Injects AppStorage's fields; the app's component implements it.
 */
public interface AppStorage_GeneratedInjector {
    void injectAppStorage(AppStorage appStorage);
}
