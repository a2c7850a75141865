/*
 * Holds one group's settings as a data container: a name, a color, two integer modes and the list
 * of channel references. Each field is bound to a storage key with FieldBinding.
 */
package org.dranevik.mixingstation.core.data.console.channels.idca;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.settings.dto.SettingsContainerDto;

public class IntDcaDto extends SettingsContainerDto {

    /**
     * Group name
     */
    @FieldBinding("name")
    public String name = "";

    @FieldBinding("color")
    public int color = 0;

    /**
     * Bound to the key "mixID" rather than a key matching the field name, and starts at -99.
     */
    @FieldBinding("mixID")
    public int sendMode = -99;

    @FieldBinding("excludeZeroLevel")
    public int faderMode = 0;


    /**
     * List of channels connected to this group.
     */
    @FieldBinding("channelRefs")
    public List<ChannelRef> channelRefs = new ArrayList<>();
}
