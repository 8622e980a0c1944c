package com.appdynamics.eumagent.runtime;

import android.content.Context;

/**
 * Stand-in for the AppDynamics agent's configuration (not served by any registry): the builder
 * calls the app makes, which the stand-in agent does not need.
 */
public final class AgentConfiguration {
  private AgentConfiguration() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    public Builder withLoggingEnabled(boolean enabled) {
      return this;
    }

    public Builder withLoggingLevel(int level) {
      return this;
    }

    public Builder withAppKey(String key) {
      return this;
    }

    public Builder withContext(Context context) {
      return this;
    }

    public Builder withCompileTimeInstrumentationCheck(boolean check) {
      return this;
    }

    public Builder withCollectorURL(String url) {
      return this;
    }

    public Builder withScreenshotURL(String url) {
      return this;
    }

    public AgentConfiguration build() {
      return new AgentConfiguration();
    }
  }
}
