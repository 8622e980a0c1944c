/*
 * Injects TimeSlotActivity's fields once its context is available, through a listener registered
 * in the constructor that calls inject().
 */
package com.dradario.publicapp.ui.objection.steps;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dradario.publicapp.base.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TimeSlotActivity extends BaseActivity {
    private boolean injected = false;

    Hilt_TimeSlotActivity() {
        super();
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Raised before injecting so repeat calls do nothing. The cast below requires this
            // object to implement GeneratedComponentManager, which this class does not itself
            // declare, and to be a TimeSlotActivity.
            injected = true;
            ((TimeSlotActivity_GeneratedInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectTimeSlotActivity(UnsafeCasts.unsafeCast(this));
        }
    }
}
