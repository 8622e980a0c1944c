package com.dradario.publicapp.ui.rms;

/**
 * Injects RMSUploadPhotoService's fields; the app's component implements it.
 */
public interface RMSUploadPhotoServiceComponent {
    void inject(RMSUploadPhotoService service);
}
