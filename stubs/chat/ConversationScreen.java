package chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evdedex.infra.CampaignInfo;
import com.evdedex.infra.ConversationViewParams;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat SDK's conversation screen (not served by any registry): a plain screen that
 * EvdeDex.showConversation opens with the ConversationViewParams (and so the CampaignInfo) and the authentication
 * parameters the app built. It lists the agent's messages the user has not read, and having shown them, the servers
 * count them as read.
 */
public class ConversationScreen extends Activity {
  public static final String EXTRA_VIEW_PARAMS = "conversation_view_params";
  public static final String EXTRA_AUTHENTICATION_PARAMS = "authentication_params";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    ConversationViewParams params = getIntent().getParcelableExtra(EXTRA_VIEW_PARAMS);
    CampaignInfo campaignInfo = params == null ? null : params.getCampaignInfo();
    TextView title = new TextView(this);
    title.setText(campaignInfo == null ? "Conversation" : "Conversation " + campaignInfo.getEngagementId());
    layout.addView(title);
    List<String> shown = new ArrayList<>(ChatServers.unreadMessages);
    ChatServers.unreadMessages.clear();
    for (String message : shown) {
      TextView line = new TextView(this);
      line.setText(message);
      layout.addView(line);
    }
    setContentView(layout);
  }
}
