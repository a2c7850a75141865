/*
 * Holds scene data as a DevsonObject with a global int scope and per-channel scope entries.
 */
package org.dranevik.mixingstation.api.dto.console.scene;

import blob.devson.DevsonObject;
import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class MsSceneDataDto {

    @FieldBinding
    public int globalScope;

    @FieldBinding
    public DevsonObject data;

    /**
     * Starts as an empty list, so readers need no null check.
     */
    @FieldBinding
    public List<ChannelScopeDto> channelScopes = new ArrayList<>();
}
