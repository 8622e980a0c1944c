package ka;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated page-engagement response (not served by any registry): the page id,
 * as given.
 */
public final class b_2 {
  private final String pageId;

  public b_2(String pageId) {
    this.pageId = pageId;
  }

  public String a() {
    return pageId;
  }
}
