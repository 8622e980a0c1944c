package com.facebook;

/**
 * Stand-in for the obfuscated Facebook SDK initialisation call (not served by any registry): nothing is set up
 * and nothing is sent.
 */
public final class y_2 {
  private y_2() {
  }

  public static void k() {
  }
}
