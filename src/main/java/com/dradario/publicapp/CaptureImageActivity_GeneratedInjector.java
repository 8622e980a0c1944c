package com.dradario.publicapp;

/**
 * Injects CaptureImageActivity's fields; the app's component implements it.
 */
public interface CaptureImageActivity_GeneratedInjector {
    void injectCaptureImageActivity(CaptureImageActivity captureImageActivity);
}
