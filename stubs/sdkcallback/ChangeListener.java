package sdkcallback;

/**
 * Stand-in for the EvdeDex chat SDK's logout callback (not served by any registry): onComplete is the success, onFailure the failure.
 */
public interface ChangeListener {
  void onComplete();

  void onFailure();
}
