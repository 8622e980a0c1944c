package com.evdedex.infra;

import android.content.Context;

/**
 * Stand-in for the EvdeDex chat SDK's application holder (not served by any registry): init stores the application
 * context here.
 */
public final class ApplicationHolder {
  public static Context instance;

  private ApplicationHolder() {
  }
}
