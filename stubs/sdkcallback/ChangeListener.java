package sdkcallback;

/**
 * Stand-in for the EvdeDex chat SDK's logout callback under its readable name (not served by any registry; the
 * obfuscated z9.a_2 is the same callback): onComplete is the success, onFailure the failure.
 */
public interface ChangeListener {
  void onComplete();

  void onFailure();
}
