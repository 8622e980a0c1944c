package com.evdedex.infra.monitoring;

/**
 * Stand-in for the EvdeDex chat SDK's page-engagement callback (not served by any registry).
 */
public interface SdeCallback {
  void onSuccess(SdeResponse response);

  void onError(MonitoringErrorType errorType, Exception exception);
}
