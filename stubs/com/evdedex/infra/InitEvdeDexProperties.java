package com.evdedex.infra;

/**
 * Stand-in for the EvdeDex chat SDK's init properties (not served by any registry): brand id, app id, monitoring
 * parameters and the init callback, held as given.
 */
public final class InitEvdeDexProperties {
  private final String brandId;
  private final String appId;
  private final MonitoringInitParams monitoringInitParams;
  private final InitEvdeDexCallBack initCallback;

  public InitEvdeDexProperties(String brandId, String appId, MonitoringInitParams monitoringInitParams,
      InitEvdeDexCallBack initCallback) {
    this.brandId = brandId;
    this.appId = appId;
    this.monitoringInitParams = monitoringInitParams;
    this.initCallback = initCallback;
  }

  public InitEvdeDexProperties(String brandId, String appId, InitEvdeDexCallBack initCallback) {
    this(brandId, appId, null, initCallback);
  }

  public InitEvdeDexCallBack getInitCallback() {
    return initCallback;
  }
}
