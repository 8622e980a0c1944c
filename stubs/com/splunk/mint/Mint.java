package com.splunk.mint;

import android.app.Application;

/**
 * Stand-in for Splunk Mint's crash reporting (not served by any registry): a session is opened and nothing is
 * sent.
 */
public final class Mint {
  private Mint() {
  }

  public static void initAndStartSession(Application application, String apiKey) {
  }
}
