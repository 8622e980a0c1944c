package y9;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import chat.ChatServers;
import chat.ConversationScreen;
import com.evdedex.infra.ApplicationHolder;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.auth.LPAuthenticationParams;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated entry point (not served by any registry), talking to the chat
 * servers' stand-in chat.ChatServers: init (e) opens a session when the device is online and reports its failure
 * otherwise; the unread count (d) is the number of agent messages the servers hold unread, refused without a session;
 * the conversation (m) opens the stand-in conversation screen for the session; the profile (k) is sent for the
 * session; logout (i) ends the session and succeeds.
 */
public final class a_2 {
  private a_2() {
  }

  public static void e(Context context, InitEvdeDexProperties properties) {
    ApplicationHolder.instance = context.getApplicationContext();
    if (!ChatServers.reachable(context)) {
      properties.getInitCallback().a(new Exception("The chat servers cannot be reached"));
      return;
    }
    ChatServers.openSession();
    properties.getInitCallback().b();
  }

  public static void d(String appInstallationId, ICallback<Integer, Exception> callback) {
    if (ChatServers.sessionId == null || !ChatServers.reachable(ApplicationHolder.instance)) {
      callback.onError(new IllegalStateException("No chat session"));
      return;
    }
    callback.onSuccess(ChatServers.unreadMessages.size());
  }

  public static void i(Context context, String brandId, String appId, z9.a_2 callback) {
    ChatServers.endSession();
    callback.b();
  }

  public static void m(Activity activity, LPAuthenticationParams authenticationParams,
      ConversationViewParams conversationViewParams) {
    if (ChatServers.sessionId == null) {
      return;
    }
    ChatServers.conversations.add(conversationViewParams.getCampaignInfo());
    activity.startActivity(new Intent(activity, ConversationScreen.class)
        .putExtra(ConversationScreen.EXTRA_VIEW_PARAMS, conversationViewParams)
        .putExtra(ConversationScreen.EXTRA_AUTHENTICATION_PARAMS, authenticationParams));
  }

  public static void k(aa.a_2 profile) {
    if (ChatServers.sessionId != null) {
      ChatServers.profile = profile;
    }
  }
}
