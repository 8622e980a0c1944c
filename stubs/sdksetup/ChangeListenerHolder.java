package sdksetup;

import android.content.Context;
import chat.ChatServers;
import sdkcallback.ChangeListener;

/**
 * Stand-in for the EvdeDex chat SDK's logout entry (not served by any registry): it ends the chat servers'
 * stand-in's session, and logout succeeds.
 */
public final class ChangeListenerHolder {
  private ChangeListenerHolder() {
  }

  public static void initialize(Context context, String brandId, String appId, ChangeListener listener) {
    ChatServers.endSession();
    listener.onComplete();
  }
}
