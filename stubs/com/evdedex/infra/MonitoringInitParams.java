package com.evdedex.infra;

/**
 * Stand-in for the EvdeDex chat SDK's monitoring parameters (not served by any registry): the app installation id,
 * held as given.
 */
public final class MonitoringInitParams {
  private final String appInstallId;

  public MonitoringInitParams(String appInstallId) {
    this.appInstallId = appInstallId;
  }
}
