package ia;

import android.content.Context;
import chat.ChatServers;
import fa.c_2;
import ha.b_2;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the EvdeDex chat SDK's obfuscated engagement requests (not served by any registry), answered by the
 * chat servers' stand-in chat.ChatServers for the open session: a() gets a new engagement in the campaign with the
 * session and visitor ids and a page id, b() the page engagement for the page id given (a new one if none). Both are
 * refused while the device is offline or no session is open.
 */
public final class a_2 {
  private a_2() {
  }

  public static void a(Context context, List<c_2> identities, b_2 params, ja.a_2 callback) {
    if (!ChatServers.reachable(context) || ChatServers.sessionId == null) {
      callback.d(ja.c_2.UNAVAILABLE, new Exception("No chat session"));
      return;
    }
    String pageId = params.a() != null ? params.a() : ChatServers.issuePageId();
    ka.a_2.Engagement engagement = ChatServers.issueEngagement();
    callback.onSuccess(new ka.a_2(pageId, ChatServers.sessionId, ChatServers.visitorId,
        Collections.singletonList(engagement)));
  }

  public static void b(Context context, List<c_2> identities, b_2 params, ja.d_2 callback) {
    if (!ChatServers.reachable(context) || ChatServers.sessionId == null) {
      callback.d(ja.c_2.UNAVAILABLE, new Exception("No chat session"));
      return;
    }
    callback.onSuccess(new ka.b_2(params.a() != null ? params.a() : ChatServers.issuePageId()));
  }
}
