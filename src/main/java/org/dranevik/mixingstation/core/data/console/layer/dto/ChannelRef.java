/*
 * Addresses a processor module as a top-level channel type plus an offset within that channel,
 * both bound to keys so the reference can be stored. resolve maps it back by finding the type in a
 * channel list and indexing the mixer's channels array at that channel's start plus the offset,
 * while resolveGrouped also accepts type -2 for DCA groups. fromStrip and findByIndex build
 * references from a module or an absolute index. equals and hashCode compare both fields, so equal
 * references behave alike as map keys.
 */
package org.dranevik.mixingstation.core.data.console.layer.dto;

import blob.dca.DcaManager;
import blob.exception.AppException;
import blob.annotations2.FieldBinding;
import blob.mixer20.BaseChannel;
import blob.mixer20.ChannelList;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import lombok.SneakyThrows;

import java.util.Collection;
import java.util.Objects;

public class ChannelRef {
    @FieldBinding(value = "type")
    public int topLevelChannelType;
    @FieldBinding(value = "offset")
    public int offset;

    public ChannelRef(int topLevelChannelType, int offset) {
        this.topLevelChannelType = topLevelChannelType;
        this.offset = offset;
    }

    public ChannelRef() {
    }

    @SneakyThrows
    public final ProcessorModule resolve(final ChannelList<BaseChannel> channelMap, final MixerBase<?> data)
            throws NotFoundException, OutOfRangeException {
        var topLevelChannel = channelMap.findById(topLevelChannelType);
        // An unknown type raises NotFoundException instead of returning null.
        if (topLevelChannel == null) {
            throw new NotFoundException();
        }

        // The absolute index is start plus offset, e.g. start 32 and offset 4 give channels[36];
        // it must fall inside the channels array and offset must be below the channel's count,
        // otherwise OutOfRangeException, and a negative offset passes while the sum stays
        // non-negative.
        int processorOffset = topLevelChannel.offset + offset;
        if (processorOffset >= 0 && processorOffset < data.channels.length
                && offset < topLevelChannel.count) {
            return data.channels[processorOffset];
        }
        throw new OutOfRangeException();
    }

    @SneakyThrows
    public final ProcessorModule resolveGrouped(final ChannelList<BaseChannel> channelMap,
                                                final MixerBase<?> data,
                                                final DcaManager dcaManager) throws OutOfRangeException {
        // -2 addresses the group list of the DCA manager instead of a top-level channel
        if (topLevelChannelType == -2) {
            var groups = dcaManager.groups;
            // Offset indexes dcaManager.groups directly, e.g. offset 2 is the third group, and the
            // element is cast to ProcessorModule.
            if (offset < 0 || offset >= groups.size()) {
                throw new OutOfRangeException();
            }
            return (ProcessorModule) dcaManager.groups.get(offset);
        }

        // Any other type goes through the channel-list lookup, which can also raise
        // NotFoundException.
        return resolve(channelMap, data);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain ChannelRef.
        if (o == null || getClass() != o.getClass()) return false;
        ChannelRef that = (ChannelRef) o;
        return topLevelChannelType == that.topLevelChannelType && offset == that.offset;
    }

    public static ChannelRef fromStrip(ProcessorModule strip) {
        // Target is the top-level channel whose id becomes the type; index is the strip's absolute
        // position.
        var channelState = strip.channelState;
        var topLevelChannel = channelState.target;
        var topLevelChannelType = topLevelChannel.id;
        var parent = topLevelChannel.parent;
        ChannelRef channelRef = new ChannelRef();
        channelRef.topLevelChannelType = topLevelChannelType;
        // The offset is relative to the parent when the parent starts before this channel
        if (parent == null || parent.offset >= topLevelChannel.offset) {
            channelRef.offset = strip.channelState.index - topLevelChannel.offset;
        } else {
            // E.g. parent start 0, channel start 16 and strip index 20 give offset 20; with no
            // parent, or a parent starting at 16 or later, the offset would be 4.
            channelRef.offset = strip.channelState.index - parent.offset;
        }
        return channelRef;
    }

    public static ChannelRef findByIndex(int index, Collection<BaseChannel> channels) {
        BaseChannel baseChannel = null;
        // Takes the first channel whose range from offset up to offset + count contains index, so
        // iteration order decides overlaps; e.g. start 8 and count 8 cover 8 to 15, and index 10
        // yields offset 2.
        for (BaseChannel channel : channels) {
            int offset = channel.offset;
            if (index >= offset && index < offset + channel.count) {
                baseChannel = channel;
                break;
            }
        }

        if (baseChannel == null) {
            // Returns null when no channel covers the index, unlike resolve, which throws.
            return null;
        }

        var channelRef = new ChannelRef();
        channelRef.topLevelChannelType = baseChannel.id;
        channelRef.offset = index - baseChannel.offset;
        return channelRef;
    }

    public static final class NotFoundException extends AppException {
    }

    public static final class OutOfRangeException extends AppException {
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields equals compares, so equal references give equal hashes.
        return Objects.hash(topLevelChannelType, offset);
    }
}
