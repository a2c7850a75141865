/*
 * Pairs a channel strip settings object with a name and uuid to form a preset.
 */
package org.dranevik.mixingstation.core.settings.channelstrip;

import blob.annotations2.FieldBinding;

public class ChannelStripSettingsPreset {
    @FieldBinding("name")
    public String name;

    @FieldBinding("uuid")
    public String uuid;

    @FieldBinding("settings")
    public ChannelStripSettings settings = new ChannelStripSettings();

    public ChannelStripSettingsPreset() {}

    public ChannelStripSettingsPreset(ChannelStripSettings csSettings) {
        // create a copy
        this.settings.items.clear();

        for (ChsItemConfig config : csSettings.items) {
            this.settings.items.add(new ChsItemConfig(config));
        }
    }
}
