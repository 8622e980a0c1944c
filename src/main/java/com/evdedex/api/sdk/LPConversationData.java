/*
 * Holds a brand id and a conversation state and carries them across Android parcels. The brand id
 * is fixed by the public constructor, and the state is set afterwards through its setter.
 * writeToParcel writes the id and then the state's enum ordinal, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.evdedex.api.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import conversation.ConversationState;

public class LPConversationData implements Parcelable{
    /**
     * Brand id
     */
    private String brandId;

    /**
     * conversation state
     */
    private ConversationState conversationState;


    /**
     * Ctor
     * @param brandId brand id
     */
    public LPConversationData(String brandId){
        this.brandId = brandId;
    }

    public ConversationState getConversationState() {
        return conversationState;
    }

    public void setConversationState(ConversationState conversationState) {
        this.conversationState = conversationState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brandId);
        // The state must be set before parcelling, because its ordinal is read here.
        dest.writeInt(conversationState.ordinal());
    }

    protected LPConversationData(Parcel in) {
        brandId = in.readString();
        // Indexes values() with the stored ordinal, so a stored 2 becomes the third declared
        // constant.
        conversationState = ConversationState.values()[in.readInt()];
    }

    public static final Creator<LPConversationData> CREATOR = new Creator<LPConversationData>() {
        @Override
        public LPConversationData createFromParcel(Parcel in) {
            return new LPConversationData(in);
        }

        @Override
        public LPConversationData[] newArray(int size) {
            return new LPConversationData[size];
        }
    };
}
