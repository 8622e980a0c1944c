package com.dradario.publicapp.ui.ecr.dashboard.accidents;

/**
 * Injects FullImageScreenActivity's fields; the app's component implements it.
 */
public interface FullImageScreenActivity_GeneratedInjector {
    void injectFullImageScreenActivity(FullImageScreenActivity fullImageScreenActivity);
}
