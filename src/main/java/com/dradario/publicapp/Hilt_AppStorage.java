package com.dradario.publicapp;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for AppStorage. It holds the application's component, which every activity, service and
 * view model of the app reaches through Hilt's managers.
 */
public abstract class Hilt_AppStorage extends Application implements GeneratedComponentManagerHolder {
    private boolean injected = false;

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            new ComponentSupplier() {
                @Override
                public Object get() {
                    return new AppComponent(Hilt_AppStorage.this);
                }
            });

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Fields are injected before the subclass's onCreate body runs.
        if (!injected) {
            injected = true;
            ((AppStorage_GeneratedInjector) generatedComponent()).injectAppStorage(UnsafeCasts.<AppStorage>unsafeCast(this));
        }
        super.onCreate();
    }
}
