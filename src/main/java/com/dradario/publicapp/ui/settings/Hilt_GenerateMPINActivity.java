/*
 * Injects GenerateMPINActivity's fields once its context is available and gives it a Hilt-aware
 * default ViewModel factory. The constructor's listener calls inject(). inject() takes the
 * component from componentManager(), casts it to GenerateMPINActivity_GeneratedInjector and passes
 * in this object, which must be a GenerateMPINActivity. componentManager() creates one
 * ActivityComponentManager on first use.
 */
package com.dradario.publicapp.ui.settings;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.dradario.publicapp.base.BaseActivity_tool;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_GenerateMPINActivity extends BaseActivity_tool
        implements GeneratedComponentManager<Object> {
    // Generated Component holder.
    private volatile ActivityComponentManager componentManager;

    // A lock to guard the Component holder.
    private final Object componentLock = new Object();

    // Used for field injection or wiring this with an instance of the component.
    private boolean isInjected = false;

    Hilt_GenerateMPINActivity() {
        super();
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

    /**
     * Lazily creates the manager. The volatile field makes the unlocked read see a complete object
     * once it has been published.
     */
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // A second check inside the lock covers two threads that both passed the outer
                // null check, so only one manager is created.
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
            // Raised before the injector runs so a second call cannot inject again.
            isInjected = true;
            GenerateMPINActivity_GeneratedInjector injector = ((GenerateMPINActivity_GeneratedInjector) generatedComponent());
            GenerateMPINActivity generateMPINActivity = UnsafeCasts.unsafeCast(this);
            injector.injectGenerateMPINActivity(generateMPINActivity);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }
}
