package com.evdedex.infra.monitoring;

/**
 * Stand-in for the EvdeDex chat SDK's engagement callback (not served by any registry).
 */
public interface EngagementCallback {
  void onSuccess(EngagementResponse response);

  void onError(MonitoringErrorType errorType, Exception exception);
}
