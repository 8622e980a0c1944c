package com.evdedex.infra;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdedex.infra.model.LPWelcomeMessage;

/**
 * Display options for the conversation screen: keep-closed flag, campaign info, history filter and
 * welcome message.
 */
public class ConversationViewParams implements Parcelable {

    /**
     * use this flag in order to know if the user requested to
     * Keep conversations with closed campaign,  if set to true these conversations will be kept
     * or it will be deleted
     */
    boolean campaignInfoSet = false;

    /**
     * Campaign Info
     */
    CampaignInfo campaignInfo;

    /**
     * Maximum days back for presenting the conversations history
     */
    int maxDays = -1;

    /**
     * ALL together with maxDays of -1 means no history filter; see hasFilter().
     */
    ConversationsHistoryState conversationsHistoryStateToDisplay = ConversationsHistoryState.ALL;


    private LPWelcomeMessage welcomeMessage;

    MaxDaysType maxDaysType = MaxDaysType.startConversationDate;

    public ConversationViewParams() {
        // Both public constructors go through here, so welcomeMessage is never null after
        // construction.
        this.welcomeMessage = new LPWelcomeMessage(null);
    }

    public CampaignInfo getCampaignInfo() {
        return campaignInfo;
    }

    /**
     * Use this flag in order to know if the user requested to
     * Keep conversations with closed campaign,  if set to true these conversations will be kept
     * or it will be deleted
     *
     * @param isKeepClosed isKeepClosed
     */
    public ConversationViewParams(boolean isKeepClosed) {
        // this() must come first so the welcome message exists before the flag is applied.
        this();
        setKeepClosed(isKeepClosed);
    }

    public MaxDaysType getMaxDaysType() {
        return maxDaysType;
    }

    public int getMaxDays() {
        return maxDays;
    }

    public ConversationsHistoryState getConversationsHistoryStateToDisplay() {
        return conversationsHistoryStateToDisplay;
    }

    public LPWelcomeMessage getWelcomeMessage() {
        return welcomeMessage;
    }

    public boolean hasFilter() {
        // A filter applies when the state is narrowed from ALL or a day limit is set.
        return conversationsHistoryStateToDisplay != ConversationsHistoryState.ALL || maxDays != -1;
    }

    /**
     * @return whether conversations with closed campaign are kept
     */
    public boolean isKeepClosed() {
        return campaignInfoSet;
    }

    /**
     * Set campaign info - if ConversationViewParams needs to be with specific Campaign Info
     *
     * @param campaignInfo CampaignInfo
     * @return ConversationViewParams
     */
    public ConversationViewParams setCampaignInfo(CampaignInfo campaignInfo) {
        this.campaignInfo = campaignInfo;

        return this;
    }

    public ConversationViewParams setConversationsHistoryStateToDisplay(ConversationsHistoryState conversationsHistoryStateToDisplay) {
        this.conversationsHistoryStateToDisplay = conversationsHistoryStateToDisplay;
        // Choosing CLOSE forces keep-closed on. Switching to another state later does not clear
        // it.
        if (conversationsHistoryStateToDisplay == ConversationsHistoryState.CLOSE)
            campaignInfoSet = true;

        return this;
    }

    /**
     * Set whether conversations with closed campaign are kept; always kept when showing closed conversations
     *
     * @param isKeepClosed isKeepClosed
     * @return ConversationViewParams
     */
    public ConversationViewParams setKeepClosed(boolean isKeepClosed) {
        this.campaignInfoSet = isKeepClosed;

        // Passing false cannot turn keep-closed off while CLOSE is the state to display.
        if (isKeepClosed == false && this.conversationsHistoryStateToDisplay == ConversationsHistoryState.CLOSE) {
            this.campaignInfoSet = true;
        }

        return this;
    }

    @Override
    public String toString()
    {
        return "State To Display = " + conversationsHistoryStateToDisplay.name() + ", Max Days = " + maxDays + ", Max Days Type = " + maxDaysType.name();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (campaignInfoSet ? 1 : 0));
        // campaignInfo may be null here.
        dest.writeParcelable(campaignInfo, flags);
        dest.writeInt(maxDays);
        // Both enums travel as ordinals, so reordering MaxDaysType or ConversationsHistoryState
        // constants changes what existing parcels decode to.
        dest.writeInt(maxDaysType.ordinal());
        dest.writeInt(conversationsHistoryStateToDisplay.ordinal());
        dest.writeParcelable(welcomeMessage, flags);
    }

    protected ConversationViewParams(Parcel in) {
        // Order mirrors writeToParcel field for field.
        campaignInfoSet = in.readByte() != 0;
        campaignInfo = in.readParcelable(CampaignInfo.class.getClassLoader());
        maxDays = in.readInt();
        maxDaysType = MaxDaysType.values()[in.readInt()];
        conversationsHistoryStateToDisplay = ConversationsHistoryState.values()[in.readInt()];
        welcomeMessage = in.readParcelable(ConversationViewParams.class.getClassLoader());
    }

    public static final Creator<ConversationViewParams> CREATOR = new Creator<ConversationViewParams>() {
        @Override
        public ConversationViewParams createFromParcel(Parcel in) {
            return new ConversationViewParams(in);
        }

        @Override
        public ConversationViewParams[] newArray(int size) {
            return new ConversationViewParams[size];
        }
    };
}
