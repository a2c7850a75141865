/*
 * Spill options. The runtime enabled state sits in spillSetting, while enabledSetting is the bound
 * copy that AppSettings synchronizes on save and load.
 */
package org.dranevik.mixingstation.core.settings.global;

import blob.annotations2.FieldBinding;
import blob.pref.ValueHolder;

public class ChannelSpillSettings {
    @FieldBinding("enabled")
    public boolean enabledSetting;
    /**
     * Not bound. AppSettings.getSettings and applyStoredSettings copy its value to and from
     * enabledSetting.
     */
    public final ValueHolder<Boolean> spillSetting;
    @FieldBinding("placement")
    public int placementMode;
    @FieldBinding("includeMain")
    public boolean includeMainChannel;

    public ChannelSpillSettings() {
        this.spillSetting = new ValueHolder<Boolean>(null, "spi", false, null);
        this.placementMode = 0;
        this.includeMainChannel = false;
    }
}
