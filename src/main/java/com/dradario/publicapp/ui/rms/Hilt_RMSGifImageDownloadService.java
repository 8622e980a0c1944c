/*
 * Injects RMSGifImageDownloadService's fields when the service is created. onCreate() calls
 * inject() before super.onCreate(). inject() takes the component from componentManager(), casts it
 * to AppStorageComponent and passes this service to it. componentManager() builds one
 * ServiceComponentManager lazily under componentLock.
 */
package com.dradario.publicapp.ui.rms;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RMSGifImageDownloadService extends LifecycleService implements GeneratedComponentManager<Object> {

    // Generated Component holder.
    private volatile ServiceComponentManager componentManager;

    // A lock to guard the Component holder.
    private final Object componentLock = new Object();

    // Used for field injection or wiring this with an instance of the component.
    private boolean isInjected = false;

    Hilt_RMSGifImageDownloadService() {
        super();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ServiceComponentManager componentManager() {
        if (componentManager == null) {
            // Only a caller that still finds the field null inside the lock builds the manager.
            // Later calls read the volatile field without locking.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void inject() {
        if (!isInjected) {
            isInjected = true;
            RMSGifImageDownloadService service = UnsafeCasts.unsafeCast(this);
            ((AppStorageComponent) generatedComponent()).inject(service);
        }
    }

    @Override
    public void onCreate() {
        // Injecting first means the fields are already set when the superclass's onCreate runs.
        inject();
        super.onCreate();
    }
}
