package ja;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated engagement callback (not served by any registry): d() is the failure.
 */
public interface a_2 {
  void onSuccess(ka.a_2 response);

  void d(c_2 errorType, Exception exception);
}
