package com.evdedex.infra.monitoring;

/**
 * Stand-in for the EvdeDex chat SDK's engagement error type (not served by any registry): the one kind of
 * failure the stand-in reports.
 */
public enum MonitoringErrorType {
  UNAVAILABLE
}
