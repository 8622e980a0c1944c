package sdksetup;

import android.content.Context;
import sdkcallback.ChangeListener;

/**
 * Stand-in for the EvdeDex chat SDK's logout entry under its readable name (not served by any registry; the
 * obfuscated y9.a_2.i is the same call, and this one goes through it): logout succeeds.
 */
public final class ChangeListenerHolder {
  private ChangeListenerHolder() {
  }

  public static void initialize(Context context, String brandId, String appId, ChangeListener listener) {
    y9.a_2.i(context, brandId, appId, new z9.a_2() {
      @Override
      public void a() {
        listener.onFailure();
      }

      @Override
      public void b() {
        listener.onComplete();
      }
    });
  }
}
