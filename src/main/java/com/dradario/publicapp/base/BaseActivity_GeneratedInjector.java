package com.dradario.publicapp.base;

/**
 * Injects BaseActivity's fields; the app's component implements it.
 */
public interface BaseActivity_GeneratedInjector {
    void injectBaseActivity(BaseActivity baseActivity);
}
