/*
 * Injects FullImageScreenActivity's fields through the activity component as soon as the
 * activity's context is available. The listener registered in the constructor calls inject(), and
 * inject() obtains the component via componentManager(). That component is cast to
 * FullImageScreenActivity_GeneratedInjector and handed this object. componentManager() lazily
 * creates a single ActivityComponentManager under a lock. getDefaultViewModelProviderFactory()
 * wraps the superclass factory so Hilt can supply view models.
 */
package com.dradario.publicapp.ui.ecr.dashboard.accidents;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.dradario.publicapp.base.BaseActivity_tool;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_FullImageScreenActivity extends BaseActivity_tool
        implements GeneratedComponentManager<Object> {
    // Generated Component holder.
    private volatile ActivityComponentManager componentManager;

    // A lock to guard the Component holder.
    private final Object componentLock = new Object();

    // Used for field injection or wiring this with an instance of the component.
    private boolean isInjected = false;

    /**
     * Registered during construction so the listener is in place before the activity's context
     * becomes available.
     */
    Hilt_FullImageScreenActivity() {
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

    public final ActivityComponentManager componentManager() {
        // Double-checked creation. The unlocked read is enough once the volatile field is set, and
        // the locked recheck keeps a second manager from being built by a racing thread.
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
            // The flag is raised first, so only the first call reaches the injector.
            isInjected = true;
            FullImageScreenActivity_GeneratedInjector injector = ((FullImageScreenActivity_GeneratedInjector) generatedComponent());
            FullImageScreenActivity fullImageScreenActivity = UnsafeCasts.unsafeCast(this);
            injector.injectFullImageScreenActivity(fullImageScreenActivity);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed in as the fallback delegate to the activity factory
        // that is returned.
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }
}
