package com.evdedex.infra.monitoring;

/**
 * Stand-in for the EvdeDex chat SDK's page-engagement response (not served by any registry): the page id,
 * as given.
 */
public final class SdeResponse {
  private final String pageId;

  public SdeResponse(String pageId) {
    this.pageId = pageId;
  }

  public String getPageId() {
    return pageId;
  }
}
