package com.dradario.publicapp.iam;

/**
 * Injects IAMActivity's fields; the app's component implements it.
 */
public interface IAMActivityInjector {
    void inject(IAMActivity iamActivity);
}
