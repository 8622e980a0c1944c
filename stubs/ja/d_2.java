package ja;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated page-engagement callback (not served by any registry): d() is the
 * failure.
 */
public interface d_2 {
  void onSuccess(ka.b_2 response);

  void d(c_2 errorType, Exception exception);
}
