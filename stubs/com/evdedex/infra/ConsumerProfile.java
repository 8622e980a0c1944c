package com.evdedex.infra;

/**
 * Stand-in for the EvdeDex chat SDK's consumer profile and its builder (not served by any registry): it
 * holds the name and mobile number it is built with, which the chat servers' stand-in keeps for the session.
 */
public final class ConsumerProfile {
  private final String name;
  private final String mobileNumber;

  private ConsumerProfile(String name, String mobileNumber) {
    this.name = name;
    this.mobileNumber = mobileNumber;
  }

  public String getName() {
    return name;
  }

  public String getMobileNumber() {
    return mobileNumber;
  }

  public static final class Builder {
    private String name;
    private String mobileNumber;

    public Builder setFullName(String name) {
      this.name = name;
      return this;
    }

    public Builder setPhoneNumber(String mobileNumber) {
      this.mobileNumber = mobileNumber;
      return this;
    }

    public ConsumerProfile build() {
      return new ConsumerProfile(name, mobileNumber);
    }
  }
}
