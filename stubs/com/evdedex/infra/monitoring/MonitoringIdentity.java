package com.evdedex.infra.monitoring;

/**
 * Stand-in for the EvdeDex chat SDK's engagement identity (not served by any registry): it holds the id it
 * is made with.
 */
public final class MonitoringIdentity {
  private final String id;

  public MonitoringIdentity(String id) {
    this.id = id;
  }
}
