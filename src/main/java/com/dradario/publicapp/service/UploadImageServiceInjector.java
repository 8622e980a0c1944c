package com.dradario.publicapp.service;

/**
 * Injects UploadImageService's fields; the app's component implements it.
 */
public interface UploadImageServiceInjector {
    void injectUploadImageService(UploadImageService uploadImageService);
}
