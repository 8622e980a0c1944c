package com.evdedex.infra;

import h6.c_2;

/**
 * Stand-in for the EvdeDex chat SDK's init properties (not served by any registry): brand id, app id, monitoring
 * parameters and the init callback, held as given.
 */
public final class InitEvdeDexProperties {
  private final String brandId;
  private final String appId;
  private final MonitoringInitParams monitoringInitParams;
  private final c_2 initCallback;

  public InitEvdeDexProperties(String brandId, String appId, MonitoringInitParams monitoringInitParams,
      c_2 initCallback) {
    this.brandId = brandId;
    this.appId = appId;
    this.monitoringInitParams = monitoringInitParams;
    this.initCallback = initCallback;
  }

  public InitEvdeDexProperties(String brandId, String appId, c_2 initCallback) {
    this(brandId, appId, null, initCallback);
  }

  public c_2 getInitCallback() {
    return initCallback;
  }
}
