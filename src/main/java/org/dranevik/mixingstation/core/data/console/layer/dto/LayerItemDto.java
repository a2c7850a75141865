/*
 * Stores one layer item: a channel reference, a DevsonObject of extra data, a type and a mix id.
 */
package org.dranevik.mixingstation.core.data.console.layer.dto;

import blob.devson.DevsonObject;
import blob.annotations2.Bindable;
import blob.annotations2.FieldBinding;

public class LayerItemDto{
    @FieldBinding("channel")            public ChannelRef channelRef;
    /**
     * Bound without an explicit key, unlike the other fields.
     */
    @FieldBinding
    @Bindable
    public DevsonObject extra;
    @FieldBinding("type")               public int type;
    @FieldBinding("mixID")              public int mixId;

    public LayerItemDto() {
        // The no-argument constructor starts mixId at -99 rather than the int default of 0.
        mixId = -99;
    }

    // Leaves mixId at 0, unlike the default constructor
    public LayerItemDto(int marker) {
    }
}
