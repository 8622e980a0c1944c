package y9;

import android.app.Activity;
import android.content.Context;
import com.evdedex.infra.ApplicationHolder;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.auth.LPAuthenticationParams;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated entry point (not served by any registry): the chat needs the
 * vendor's servers, so init and the unread count report their failure, logout succeeds, and no conversation opens.
 */
public final class a_2 {
  private a_2() {
  }

  public static void e(Context context, InitEvdeDexProperties properties) {
    ApplicationHolder.instance = context.getApplicationContext();
    properties.getInitCallback().a(new Exception("The chat service is not available here"));
  }

  public static void d(String appInstallationId, ICallback<Integer, Exception> callback) {
    callback.onError(new Exception("The chat service is not available here"));
  }

  public static void i(Context context, String brandId, String appId, z9.a_2 callback) {
    callback.b();
  }

  public static void m(Activity activity, LPAuthenticationParams authenticationParams,
      ConversationViewParams conversationViewParams) {
  }

  public static void k(aa.a_2 profile) {
  }
}
