package chat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.evdedex.infra.CampaignInfo;
import com.evdedex.infra.ConsumerProfile;
import com.evdedex.infra.monitoring.EngagementResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat vendor's servers (they cannot be had here), which the chat SDK stand-in (EvdeDex, Monitoring)
 * talks to. They keep what they are told in memory: the session init opens and logout ends, the engagement they
 * issue for it (numbered campaign and engagement ids, a context id, the session's id and the device's visitor id),
 * the conversations opened with the CampaignInfo they were opened for, the consumer profile sent for the session, and
 * the agent's messages the user has not read yet, whose number is the unread count. No call reaches them while the
 * device is offline. Tests seed and read the state here; reset() empties it.
 */
public final class ChatServers {
  /** The campaign the servers run; each engagement belongs to it. */
  public static final long CAMPAIGN_ID = 1001L;

  /** The open session's id, or null when none is open. */
  public static String sessionId;
  /** The device's visitor id, issued with its first engagement. */
  public static String visitorId;
  /** The agent's messages the user has not read yet; a test seeds them, opening the conversation reads them. */
  public static final List<String> unreadMessages = new ArrayList<>();
  /** The conversations opened, each with the CampaignInfo it was opened for. */
  public static final List<CampaignInfo> conversations = new ArrayList<>();
  /** The engagements issued, in order. */
  public static final List<EngagementResponse.Engagement> engagements = new ArrayList<>();
  /** The consumer profile sent for the session: name and mobile number, or null. */
  public static ConsumerProfile profile;

  private static int nextNumber = 1;

  private ChatServers() {
  }

  public static void reset() {
    sessionId = null;
    visitorId = null;
    unreadMessages.clear();
    conversations.clear();
    engagements.clear();
    profile = null;
    nextNumber = 1;
  }

  /** Whether a call from the device reaches the servers. */
  public static boolean reachable(Context context) {
    if (context == null) {
      return false;
    }
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
    return network != null && network.isConnected();
  }

  /** Init: opens a session for the device unless one is open. */
  public static void openSession() {
    if (sessionId == null) {
      sessionId = "session-" + nextNumber++;
    }
  }

  /** Logout: ends the session and forgets its profile. */
  public static void endSession() {
    sessionId = null;
    profile = null;
  }

  /** A new engagement in the campaign for the open session. */
  public static EngagementResponse.Engagement issueEngagement() {
    if (visitorId == null) {
      visitorId = "visitor-" + nextNumber++;
    }
    int number = nextNumber++;
    EngagementResponse.Engagement engagement = new EngagementResponse.Engagement(String.valueOf(CAMPAIGN_ID), String.valueOf(5000 + number),
        "context-" + number);
    engagements.add(engagement);
    return engagement;
  }

  /** A page id for an engagement request that names none. */
  public static String issuePageId() {
    return "page-" + nextNumber++;
  }
}
