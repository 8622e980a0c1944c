package com.evdedex.infra.monitoring;

import org.json.JSONArray;

/**
 * Stand-in for the EvdeDex chat SDK's engagement parameters (not served by any registry): page id, page
 * entry points and engagement attributes, held as given.
 */
public final class MonitoringParams {
  private final String pageId;
  private final JSONArray entryPoints;
  private final JSONArray engagementAttributes;

  public MonitoringParams(String pageId, JSONArray entryPoints, JSONArray engagementAttributes) {
    this.pageId = pageId;
    this.entryPoints = entryPoints;
    this.engagementAttributes = engagementAttributes;
  }

  public String getPageId() {
    return pageId;
  }
}
