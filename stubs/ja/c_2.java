package ja;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated engagement error type (not served by any registry): the one kind of
 * failure the stand-in reports.
 */
public enum c_2 {
  UNAVAILABLE
}
