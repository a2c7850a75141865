/*
 * Describes one entry by its index and its member channel references; Page bundles several such
 * entries in one list, and both lists start empty.
 */
package org.dranevik.mixingstation.api.dto;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public class IdcaReplyDto {
    @FieldBinding
    public int index;
    @FieldBinding
    public List<ChannelRef> members = new ArrayList<>();

    public static class Page {
        @FieldBinding
        public List<IdcaReplyDto> dcas = new ArrayList<>();
    }
}
