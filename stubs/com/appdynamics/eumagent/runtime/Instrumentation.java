package com.appdynamics.eumagent.runtime;

/**
 * Stand-in for the AppDynamics agent (not served by any registry): it starts and records
 * nothing, and sends nothing anywhere.
 */
public final class Instrumentation {
  private Instrumentation() {
  }

  public static void start(AgentConfiguration agentConfiguration) {
  }

  public static void takeScreenshot() {
  }
}
