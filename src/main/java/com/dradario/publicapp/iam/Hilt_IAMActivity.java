/*
 * Injects dependencies into IAMActivity through Hilt. The constructor registers a listener, so
 * injection runs once the activity's Context becomes available. At that point injectIfNeeded asks
 * a lazily built ActivityComponentManager for the generated component and hands it the activity.
 * That one manager is shared by generatedComponent and injectIfNeeded. The injected flag makes
 * injection a single event, and the default ViewModel factory is wrapped by Hilt's activity
 * factory.
 */
package com.dradario.publicapp.iam;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.dradario.publicapp.base.BaseActivity_tool;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_IAMActivity extends BaseActivity_tool implements GeneratedComponentManager {
  /**
   * Volatile so that, under the double-checked lock in componentManager, other threads see a fully
   * built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set to true before inject is called, so a repeated context-available callback or a second call
   * never injects twice.
   */
  private boolean injected = false;

  Hilt_IAMActivity() {
    // Injection therefore happens when ComponentActivity dispatches its context-available
    // callbacks during onCreate, not in this constructor.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNeeded();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      // The second null check inside the lock stops two threads that both passed the first check
      // from creating two managers.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Overridable hook; the default manager is bound to this activity instance.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * The cast via UnsafeCasts means the concrete subclass must be IAMActivity, and the component
   * must implement IAMActivityInjector.
   */
  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((IAMActivityInjector) generatedComponent())
          .inject((IAMActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The base class factory is passed in as the delegate that Hilt's factory wraps.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
