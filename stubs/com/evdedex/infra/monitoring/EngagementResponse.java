package com.evdedex.infra.monitoring;

import java.util.List;

/**
 * Stand-in for the EvdeDex chat SDK's engagement response (not served by any registry): page id, session
 * id, visitor id and the engagements, as given.
 */
public final class EngagementResponse {
  private final String pageId;
  private final String sessionId;
  private final String visitorId;
  private final List<Engagement> engagements;

  public EngagementResponse(String pageId, String sessionId, String visitorId, List<Engagement> engagements) {
    this.pageId = pageId;
    this.sessionId = sessionId;
    this.visitorId = visitorId;
    this.engagements = engagements;
  }

  public String getPageId() {
    return pageId;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getVisitorId() {
    return visitorId;
  }

  public List<Engagement> getEngagementDetailsList() {
    return engagements;
  }

  public static final class Engagement {
    private final String campaignId;
    private final String engagementId;
    private final String contextId;

    public Engagement(String campaignId, String engagementId, String contextId) {
      this.campaignId = campaignId;
      this.engagementId = engagementId;
      this.contextId = contextId;
    }

    public String getCampaignId() {
      return campaignId;
    }

    public String getContextId() {
      return contextId;
    }

    public String getEngagementId() {
      return engagementId;
    }
  }
}
