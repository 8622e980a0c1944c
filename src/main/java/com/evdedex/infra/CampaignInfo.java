/*
 * Carries campaign and engagement ids, optional session, visitor, context and connector ids, and
 * an active flag, and moves them across Android parcels. The six-argument constructor rejects a
 * null campaign or engagement id. The five-argument one delegates to it with a null connector id.
 * A third constructor sets only the two ids and the flag, with no checks. writeToParcel and the
 * Parcel constructor must keep the same field order, and each Long id is preceded by a presence
 * byte so that null survives the round trip.
 */
package com.evdedex.infra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Campaign Info Object
 */
public class CampaignInfo implements Parcelable {

    private Long mCampaignId;
    private Long mEngagementId;
    private String mSessionId;
    private String mVisitorId;
    private String mContextId;

    private String mConnectorId;

    private boolean active;

    /**
     * Ctor
     * @param campaignId    campaign id
     * @param engagementId  engagement id
     * @param contextId     context id
     * @throws BadArgumentException Bad Argument Exception
     */
    public CampaignInfo(Long campaignId, Long engagementId, String contextId, String sessionID, String visitorID) throws BadArgumentException {
        // Passes null as the connector id, so the null checks of the six-argument constructor
        // still apply here.
        this(campaignId, engagementId, contextId, null, sessionID, visitorID);
    }

    /**
     * Ctor
     * @param campaignId    campaign id
     * @param engagementId  engagement id
     * @param contextId     context id
     * @param connectorId   connector id
     * @throws BadArgumentException Bad Argument Exception
     */
    public CampaignInfo(Long campaignId, Long engagementId, String contextId, String connectorId, String sessionID, String visitorID) throws BadArgumentException {
        // Both ids are required; if either is null, a BadArgumentException is thrown before any
        // field is assigned.
        if (campaignId != null && engagementId != null) {
            this.mCampaignId = campaignId;
            this.mEngagementId = engagementId;
            this.mContextId = contextId;
            this.mConnectorId = connectorId;
            this.mSessionId = sessionID;
            this.mVisitorId = visitorID;
        } else {
            throw new BadArgumentException("campaignId and engagement cannot be null");
        }
    }

    /**
     * Skips the null check, so either id may be null here, and the session, visitor, context and
     * connector ids stay null.
     */
    public CampaignInfo(Long campaignId, Long engagementId, boolean active) {
        this.mCampaignId = campaignId;
        this.mEngagementId = engagementId;
        this.active = active;
    }

    /**
     * Get campaign Id
     *
     * @return campaign Id
     */
    public Long getCampaignId() {
        return mCampaignId;
    }

    /**
     * Get context Id
     *
     * @return context Id
     */
    public String getContextId() {
        return mContextId;
    }

    /**
     * Get Engagement Id
     *
     * @return engagement Id
     */
    public Long getEngagementId() {
        return mEngagementId;
    }

    /**
     * Get Session Id
     *
     * @return session Id
     */
    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Get Visitor Id
     *
     * @return visitor Id
     */
    public String getVisitorId() {
        return mVisitorId;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        // The active flag is left out of this text.
        return "CampaignInfo{" +
                "mCampaignId=" + mCampaignId +
                ", mEngagementId=" + mEngagementId +
                ", mSessionId=" + mSessionId +
                ", mVisitorId=" + mVisitorId +
                ", mContextId=" + mContextId +
                ", mConnectorId=" + mConnectorId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a presence byte: 0 means null with no long following, and 1 means the id comes
        // next. For example, an id of 42 is written as byte 1 followed by long 42.
        if (mCampaignId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mCampaignId);
        }

        if (mEngagementId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mEngagementId);
        }

        dest.writeString(mSessionId);
        dest.writeString(mVisitorId);
        dest.writeString(mContextId);
        dest.writeString(mConnectorId);
        // The boolean is stored as an int, 1 for true and 0 for false.
        dest.writeInt(this.active ? 1 : 0);
    }

    protected CampaignInfo(Parcel in) {
        // A 0 byte means null, matching the marker written in writeToParcel; any other byte means
        // a long follows.
        if (in.readByte() == 0) {
            mCampaignId = null;
        } else {
            mCampaignId = in.readLong();
        }

        if (in.readByte() == 0) {
            mEngagementId = null;
        } else {
            mEngagementId = in.readLong();
        }

        mSessionId = in.readString();
        mVisitorId = in.readString();
        mContextId = in.readString();
        mConnectorId = in.readString();
        // Only a stored 1 restores true, and any other value reads as false.
        this.active = in.readInt() == 1;
    }

    /**
     * Android uses this to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CampaignInfo> CREATOR = new Parcelable.Creator<CampaignInfo>() {
        @Override
        public CampaignInfo createFromParcel(Parcel source) {
            return new CampaignInfo(source);
        }

        @Override
        public CampaignInfo[] newArray(int size) {
            return new CampaignInfo[size];
        }
    };
}
