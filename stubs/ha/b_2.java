package ha;

import org.json.JSONArray;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated engagement parameters (not served by any registry): page id, page
 * entry points and engagement attributes, held as given.
 */
public final class b_2 {
  private final String pageId;
  private final JSONArray entryPoints;
  private final JSONArray engagementAttributes;

  public b_2(String pageId, JSONArray entryPoints, JSONArray engagementAttributes) {
    this.pageId = pageId;
    this.entryPoints = entryPoints;
    this.engagementAttributes = engagementAttributes;
  }

  public String a() {
    return pageId;
  }
}
