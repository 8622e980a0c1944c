package com.evdedex.infra;

/**
 * Stand-in for the EvdeDex chat SDK's bad-argument exception (not served by any registry).
 */
public class BadArgumentException extends Exception {
  public BadArgumentException(String message) {
    super(message);
  }
}
