/*
 * Carries a replacement list of member channel references, which starts empty rather than null.
 */
package org.dranevik.mixingstation.api.dto;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public class ModifyIdcaDto {
    @FieldBinding
    public List<ChannelRef> members = new ArrayList<>();
}
