/*
 * Base service that injects dependencies into UploadImageService through a lazily created
 * component manager. getComponentManager builds the manager once and shares it. injectIfNeeded
 * runs at most once per instance and casts the generated component to the injector for
 * UploadImageService. onCreate performs injection before the JobIntentService lifecycle starts.
 */
package com.dradario.publicapp.service;

import androidx.core.app.JobIntentService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_UploadImageService extends JobIntentService implements GeneratedComponentManager<Object> {
    private volatile ServiceComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    Hilt_UploadImageService() {
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ServiceComponentManager getComponentManager() {
        // Double-checked locking on a volatile field, so only one manager is created even when
        // threads race.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void injectIfNeeded() {
        // The flag is set before injecting, so repeated onCreate-style calls never inject twice.
        if (!this.injected) {
            this.injected = true;
            ((UploadImageServiceInjector) generatedComponent()).injectUploadImageService((UploadImageService) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate, so injected fields are ready before any work is
        // dispatched.
        injectIfNeeded();
        super.onCreate();
    }
}
