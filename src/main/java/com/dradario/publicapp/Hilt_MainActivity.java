/*
 * Hooks this activity into Hilt. The constructor registers a listener that calls inject() once the
 * activity has a context. inject() then asks the lazily built ActivityComponentManager for the
 * activity component and passes this activity to its injectMainActivity. isInjected stops later
 * calls from injecting twice, and componentLock guards the single creation of the manager.
 */
package com.dradario.publicapp;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.dradario.publicapp.base.BaseActivity_tool;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for MainActivity. It owns the activity's Hilt component and injects the subclass's fields.
 */
public abstract class Hilt_MainActivity extends BaseActivity_tool
        implements GeneratedComponentManager<Object> {
    // Generated Component holder.
    private volatile ActivityComponentManager componentManager;

    // A lock to guard the Component holder.
    private final Object componentLock = new Object();

    // Used for field injection or wiring this with an instance of the component.
    private boolean isInjected = false;

    Hilt_MainActivity() {
        super();
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        // Injection waits for the context-available event at the start of onCreate, rather than
        // running in the constructor, where the activity has no context yet.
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
        // Double-checked locking: once the manager exists, the volatile read skips the lock. The
        // second check under the lock stops two racing callers from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!isInjected) {
            // The flag is set before injecting, so a second call returns at once.
            isInjected = true;
            MainActivity_GeneratedInjector injector = ((MainActivity_GeneratedInjector) generatedComponent());
            MainActivity activity = UnsafeCasts.unsafeCast(this);
            injector.injectMainActivity(activity);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory serves Hilt view models and falls back to the superclass's default
        // factory for every other class.
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }
}
