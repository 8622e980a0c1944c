package com.evdedex.infra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import chat.ChatServers;
import chat.ConversationScreen;
import com.evdedex.infra.auth.LPAuthenticationParams;

/**
 * Stand-in for the EvdeDex chat SDK's entry point (not served by any registry), talking to the chat
 * servers' stand-in chat.ChatServers: initialize opens a session when the device is online and reports its failure
 * otherwise; the unread count is the number of agent messages the servers hold unread, refused without a session;
 * the conversation opens the stand-in conversation screen for the session; the profile is sent for the
 * session.
 */
public final class EvdeDex {
  private EvdeDex() {
  }

  public static void initialize(Context context, InitEvdeDexProperties properties) {
    ApplicationHolder.instance = context.getApplicationContext();
    if (!ChatServers.reachable(context)) {
      properties.getInitCallback().onInitFailed(new Exception("The chat servers cannot be reached"));
      return;
    }
    ChatServers.openSession();
    properties.getInitCallback().onInitSucceed();
  }

  public static void getUnreadMessagesCount(String appInstallationId, ICallback<Integer, Exception> callback) {
    if (ChatServers.sessionId == null || !ChatServers.reachable(ApplicationHolder.instance)) {
      callback.onError(new IllegalStateException("No chat session"));
      return;
    }
    callback.onSuccess(ChatServers.unreadMessages.size());
  }

  public static void showConversation(Activity activity, LPAuthenticationParams authenticationParams,
      ConversationViewParams conversationViewParams) {
    if (ChatServers.sessionId == null) {
      return;
    }
    ChatServers.conversations.add(conversationViewParams.getCampaignInfo());
    activity.startActivity(new Intent(activity, ConversationScreen.class)
        .putExtra(ConversationScreen.EXTRA_VIEW_PARAMS, conversationViewParams)
        .putExtra(ConversationScreen.EXTRA_AUTHENTICATION_PARAMS, authenticationParams));
  }

  public static void setUserProfile(ConsumerProfile profile) {
    if (ChatServers.sessionId != null) {
      ChatServers.profile = profile;
    }
  }
}
