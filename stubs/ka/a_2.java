package ka;

import java.util.List;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated engagement response (not served by any registry): page id, session
 * id, visitor id and the engagements, as given.
 */
public final class a_2 {
  private final String pageId;
  private final String sessionId;
  private final String visitorId;
  private final List<Engagement> engagements;

  public a_2(String pageId, String sessionId, String visitorId, List<Engagement> engagements) {
    this.pageId = pageId;
    this.sessionId = sessionId;
    this.visitorId = visitorId;
    this.engagements = engagements;
  }

  public String a() {
    return pageId;
  }

  public String b() {
    return sessionId;
  }

  public String c() {
    return visitorId;
  }

  public List<Engagement> d() {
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

    public String a() {
      return campaignId;
    }

    public String c() {
      return contextId;
    }

    public String d() {
      return engagementId;
    }
  }
}
