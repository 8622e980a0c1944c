package com.dradario.publicapp.ui.rms;

/**
 * What the application component does for the RMS GIF download service: it sets the service's
 * members (Hilt_RMSGifImageDownloadService asks for it by this name).
 */
public interface AppStorageComponent {
    void inject(RMSGifImageDownloadService service);
}
