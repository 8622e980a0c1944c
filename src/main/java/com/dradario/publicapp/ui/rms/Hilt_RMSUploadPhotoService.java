/*
 * Injects RMSUploadPhotoService's fields as the service is created. onCreate() calls inject()
 * ahead of super.onCreate(). inject() gets the component through componentManager(), casts it to
 * RMSUploadPhotoServiceComponent and hands it this service. componentManager() lazily creates a
 * single ServiceComponentManager, guarded by componentLock.
 */
package com.dradario.publicapp.ui.rms;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RMSUploadPhotoService extends LifecycleService implements GeneratedComponentManager<Object> {

    // Generated Component holder.
    private volatile ServiceComponentManager componentManager;

    // A lock to guard the Component holder.
    private final Object componentLock = new Object();

    // Used for field injection or wiring this with an instance of the component.
    private boolean isInjected = false;

    Hilt_RMSUploadPhotoService() {
        super();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ServiceComponentManager componentManager() {
        if (componentManager == null) {
            // Entered only while the manager is unset. The inner check stops two threads that both
            // saw null from creating two managers.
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
        // The flag is set first so any further call leaves the fields as they are.
        if (!isInjected) {
            isInjected = true;
            RMSUploadPhotoService service = UnsafeCasts.unsafeCast(this);
            ((RMSUploadPhotoServiceComponent) generatedComponent()).inject(service);
        }
    }

    @Override
    public void onCreate() {
        // Placed before super.onCreate() so injected fields exist by the time the base service's
        // creation runs.
        inject();
        super.onCreate();
    }
}
