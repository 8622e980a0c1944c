package fa;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated engagement identity (not served by any registry): it holds the id it
 * is made with.
 */
public final class c_2 {
  private final String id;

  public c_2(String id) {
    this.id = id;
  }
}
