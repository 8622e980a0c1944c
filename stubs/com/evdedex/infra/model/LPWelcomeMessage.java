package com.evdedex.infra.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the EvdeDex chat SDK's welcome message (not served by any registry): the message text, parcelled as
 * given.
 */
public class LPWelcomeMessage implements Parcelable {
  private final String welcomeMessage;

  public LPWelcomeMessage(String welcomeMessage) {
    this.welcomeMessage = welcomeMessage;
  }

  protected LPWelcomeMessage(Parcel in) {
    welcomeMessage = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(welcomeMessage);
  }

  public static final Creator<LPWelcomeMessage> CREATOR = new Creator<LPWelcomeMessage>() {
    @Override
    public LPWelcomeMessage createFromParcel(Parcel in) {
      return new LPWelcomeMessage(in);
    }

    @Override
    public LPWelcomeMessage[] newArray(int size) {
      return new LPWelcomeMessage[size];
    }
  };
}
