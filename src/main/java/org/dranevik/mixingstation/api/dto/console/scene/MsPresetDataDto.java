/*
 * Pairs a preset's int scope and target ChannelRef with its DevsonObject payload, each public
 * field marked for FieldBinding.
 */
package org.dranevik.mixingstation.api.dto.console.scene;

import blob.devson.DevsonObject;
import blob.annotations2.FieldBinding;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public class MsPresetDataDto {

    @FieldBinding
    public int scope;

    @FieldBinding
    public ChannelRef channel;

    @FieldBinding
    public DevsonObject data;

}
