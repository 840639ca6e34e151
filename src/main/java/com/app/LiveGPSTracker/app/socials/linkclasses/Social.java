/*
 * Base record pairing a fixed social id with an on/off flag, which stays false unless a
 * constructor or setEnabled sets it. Each change of the flag is logged.
 */
package com.app.LiveGPSTracker.app.socials.linkclasses;

import com.lib.logger.Logger;

public class Social {
  protected final int socialId;
  protected boolean enabled = false;

  public Social(int socialId) {
    this.socialId = socialId;
  }

  public Social(int socialId, boolean enabled) {
    this.socialId = socialId;
    this.enabled = enabled;
  }

  public int getSocialId() {
    return socialId;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    // Logs the runtime subclass name, so entries show which kind of link changed.
    Logger.v(getClass().getName(), "Set enabled state to " + enabled, false);
    this.enabled = enabled;
  }
}
