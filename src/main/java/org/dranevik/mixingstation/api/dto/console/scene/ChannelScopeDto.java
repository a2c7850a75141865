/*
 * Holds a source and destination ChannelRef with an int scope, all three exposed through
 * FieldBinding.
 */
package org.dranevik.mixingstation.api.dto.console.scene;

import blob.annotations2.FieldBinding;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public class ChannelScopeDto {

    @FieldBinding
    public ChannelRef src;

    @FieldBinding
    public ChannelRef dest;

    @FieldBinding
    public int scope;
}
