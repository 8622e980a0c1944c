/*
 * Hilt base for CaptureImageActivity: it creates the activity's component on first need and
 * injects the subclass's fields once the activity has a context. The constructor registers a
 * context listener that calls inject(), which reaches the component through generatedComponent()
 * and componentManager(). The manager is built once, under a lock, and the isInjected flag keeps
 * injection to a single run. View models come from Hilt's activity factory.
 */
package com.dradario.publicapp;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import androidx.appcompat.app.AppCompatActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for CaptureImageActivity. It owns the activity's Hilt component and performs member
 * injection for the subclass.
 */
public abstract class Hilt_CaptureImageActivity extends AppCompatActivity
        implements GeneratedComponentManager<Object> {
    // Generated Component holder.
    private volatile ActivityComponentManager componentManager;

    // A lock to guard the Component holder.
    private final Object componentLock = new Object();

    // Used for field injection or wiring this with an instance of the component.
    private boolean isInjected = false;

    Hilt_CaptureImageActivity() {
        super();
        // Registering in the constructor puts the listener in place before any context arrives, so
        // injection is never missed.
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        this.addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile field is read without the lock, then checked again
        // under componentLock, so two racing threads still create only one manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Protected, so a subclass may supply a different manager.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        // A second context callback or a direct call does nothing once the fields are injected.
        if (!isInjected) {
            isInjected = true;
            CaptureImageActivity_GeneratedInjector injector = ((CaptureImageActivity_GeneratedInjector) generatedComponent());
            CaptureImageActivity captureImageActivity = UnsafeCasts.unsafeCast(this);
            injector.injectCaptureImageActivity(captureImageActivity);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass's default factory is handed to Hilt's factory as the one it builds on.
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }
}
