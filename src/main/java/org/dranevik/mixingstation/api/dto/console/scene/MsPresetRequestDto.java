/*
 * Requests a preset by int scope and source ChannelRef, both exposed through FieldBinding.
 */
package org.dranevik.mixingstation.api.dto.console.scene;

import blob.annotations2.FieldBinding;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public class MsPresetRequestDto {

    @FieldBinding
    public int scope;

    @FieldBinding
    public ChannelRef src;
}
