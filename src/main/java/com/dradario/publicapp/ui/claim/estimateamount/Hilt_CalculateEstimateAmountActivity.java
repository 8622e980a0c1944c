/*
 * Injects CalculateEstimateAmountActivity's fields and routes its default ViewModel factory
 * through Hilt. The constructor registers a listener that calls inject() once the activity's
 * context is available. inject() asks componentManager() for the activity component, casts it to
 * the activity's injector and passes this object in. The cast of this object requires it to be a
 * CalculateEstimateAmountActivity. componentManager() creates the ActivityComponentManager lazily
 * and keeps that one instance.
 */
package com.dradario.publicapp.ui.claim.estimateamount;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.dradario.publicapp.base.BaseActivity_tool;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CalculateEstimateAmountActivity extends BaseActivity_tool
        implements GeneratedComponentManager<Object> {
    // Generated Component holder.
    private volatile ActivityComponentManager componentManager;

    // A lock to guard the Component holder.
    private final Object componentLock = new Object();

    // Used for field injection or wiring this with an instance of the component.
    private boolean isInjected = false;

    Hilt_CalculateEstimateAmountActivity() {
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
     * The volatile field lets a thread that reads it as non-null also see the fully built manager,
     * so the fast path needs no lock.
     */
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Rechecked under componentLock so two threads that both saw null do not each
                // build a manager. The outer check avoids locking once the manager exists.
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
            // Set before injecting, so a later context callback or a direct call to inject() skips
            // the work instead of injecting fields twice.
            isInjected = true;
            CalculateEstimateAmountActivity_GeneratedInjector injector = ((CalculateEstimateAmountActivity_GeneratedInjector) generatedComponent());
            CalculateEstimateAmountActivity calculateEstimateAmountActivity = UnsafeCasts.unsafeCast(this);
            injector.injectCalculateEstimateAmountActivity(calculateEstimateAmountActivity);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }
}
