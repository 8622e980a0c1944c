/*
 * Holds two nested modules for RMSAccidentSubmittedViewModel. BindsModule.binds() exposes the view
 * model as a ViewModel, and KeyModule.provide() returns the view model's fully qualified class
 * name.
 */
package com.dradario.publicapp.ui.rms.model;

import androidx.lifecycle.ViewModel;

public final class RMSAccidentSubmittedViewModel_HiltModules {
  private RMSAccidentSubmittedViewModel_HiltModules() {
  }

  public static abstract class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(RMSAccidentSubmittedViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.dradario.publicapp.ui.rms.model.RMSAccidentSubmittedViewModel";
    }
  }
}
