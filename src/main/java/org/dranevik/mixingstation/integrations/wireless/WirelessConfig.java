package org.dranevik.mixingstation.integrations.wireless;

import blob.pref.ValueHolder;

/**
 * The settings of a wireless page: the selected channel, whose bit 24 marks it as chosen a second
 * time.
 */
public final class WirelessConfig {
  public final ValueHolder<Integer> channel = new ValueHolder<>(0);
}
