package com.evdedex.infra.monitoring;

import android.content.Context;
import chat.ChatServers;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the EvdeDex chat SDK's engagement requests (not served by any registry), answered by the
 * chat servers' stand-in chat.ChatServers for the open session: getEngagement gets a new engagement in the campaign with the
 * session and visitor ids and a page id, sendSde the page engagement for the page id given (a new one if none). Both are
 * refused while the device is offline or no session is open.
 */
public final class Monitoring {
  private Monitoring() {
  }

  public static void getEngagement(Context context, List<MonitoringIdentity> identities, MonitoringParams params,
      EngagementCallback callback) {
    if (!ChatServers.reachable(context) || ChatServers.sessionId == null) {
      callback.onError(MonitoringErrorType.UNAVAILABLE, new Exception("No chat session"));
      return;
    }
    String pageId = params.getPageId() != null ? params.getPageId() : ChatServers.issuePageId();
    EngagementResponse.Engagement engagement = ChatServers.issueEngagement();
    callback.onSuccess(new EngagementResponse(pageId, ChatServers.sessionId, ChatServers.visitorId,
        Collections.singletonList(engagement)));
  }

  public static void sendSde(Context context, List<MonitoringIdentity> identities, MonitoringParams params,
      SdeCallback callback) {
    if (!ChatServers.reachable(context) || ChatServers.sessionId == null) {
      callback.onError(MonitoringErrorType.UNAVAILABLE, new Exception("No chat session"));
      return;
    }
    callback.onSuccess(new SdeResponse(params.getPageId() != null ? params.getPageId() : ChatServers.issuePageId()));
  }
}
