/*
 * Extends a selection cache so that, when the routed channel is paired with the next mono channel,
 * the controls returned for a slot act on both channels. init stores that neighbouring channel in
 * nextClip. rebind builds trackGroup from it at a level derived from this instance's own.
 * onActivated and reset attach and detach this object as a listener of trackGroup. childAt merges
 * the looked-up clip with trackGroup's current value, or returns the plain findClip result when
 * there is no trackGroup.
 */
package blob.clip;

import blob.binding4.BroadcastProperty;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.routing13.ValueSourceFactory;
import blob.headamp2.SelectionCache;
import blob.binding7.Slot;

import java.util.Arrays;
import java.util.Iterator;

public class TrackClip extends SelectionCache {
    public ProcessorModule nextClip;
    public ValueHolder trackGroup;

    public TrackClip(int level, MixerBase source, ProcessorModule spec) {
        super(level, source, spec);
    }

    public TrackClip(MixerBase source, ValueSourceFactory factory) {
        super(source, factory);
    }

    @Override
    public final void onActivated() {
        super.onActivated();
        if (this.trackGroup != null) {
            this.trackGroup.addListener(this);
        }
    }

    @Override
    public final void reset() {
        super.reset();
        if (this.trackGroup != null) {
            this.trackGroup.removeListener(this);
        }
    }

    @Override
    public final PreampControl childAt(int slotId, int index) {
        if (this.trackGroup == null) {
            return findClip(slotId, index);
        }
        PreampControl clipItem = findClip(slotId, index);
        PreampControl groupItem = this.trackGroup.get();
        ClipItem combined = new ClipItem();

        if (clipItem.gain != null && groupItem.gain != null) {
            combined.setGain(new BroadcastProperty<>(Arrays.asList(clipItem.gain, groupItem.gain)));
        } else {
            combined.setGain(clipItem.gain);
        }

        if (clipItem.phantom != null && groupItem.phantom != null) {
            combined.setPhantom(new BroadcastProperty<>(Arrays.asList(clipItem.phantom, groupItem.phantom)));
        } else {
            combined.setPhantom(clipItem.phantom);
        }

        if (clipItem.getSolo() != null && groupItem.getSolo() != null) {
            combined.setSolo(new BroadcastProperty<>(Arrays.asList(clipItem.getSolo(), groupItem.getSolo())));
        } else {
            combined.setSolo(clipItem.getSolo());
        }

        return combined;
    }

    @Override
    public final void init() {
        if (this.spec != null && this.spec.enabled) {
            RoutingState state = this.spec.channelState;
            // Only an active routing state whose target is not stereo gets a neighbour. For
            // initialIndex 4 the neighbour is channels[5]; none is set when initialIndex is the
            // last channel.
            if (state.active && !state.target.stereo) {
                int nextIndex = state.initialIndex + 1;
                if (nextIndex < this.source.channels.length) {
                    this.nextClip = this.source.channels[nextIndex];
                }
            }
        }
        refresh();
    }

    @Override
    public final void rebind(Slot<Integer> min, Slot<Integer> max) {
        if (this.nextClip != null) {
            // The listener moves from the old trackGroup to the new one only when listeners exist,
            // matching the attach in onActivated.
            if (this.trackGroup != null && this.listeners.size() > 0) {
                this.trackGroup.removeListener(this);
            }
            // Level 3 gives sourceLevel 2 and a route at level 3. Level 0 with baseBinding holding
            // 2 also yields level 3, and level 0 with no baseBinding yields level 1.
            int sourceLevel = this.level >= 1 ? this.level - 1
                    : this.baseBinding != null ? this.baseBinding.get() : 0;
            this.trackGroup = this.source.createPortRoute(sourceLevel + 1, this.nextClip);
            if (this.listeners.size() > 0) {
                this.trackGroup.addListener(this);
            }
        }
        super.rebind(min, max);
    }

    public PreampControl findClip(int slotId, int index) {
        MixerBase mixer = this.source;
        // DEFAULT is returned when there are no headamp channels, when no group has that id, or
        // when the index is out of range. If several groups match slotId, the first one wins.
        if (!mixer.headampChannels.isEmpty()) {
            for (Iterator iterator = mixer.channelGroups.iterator(); iterator.hasNext();) {
                Group group = (Group) iterator.next();
                if (group.groupId == slotId) {
                    var items = group.items;
                    if (index >= 0 && index < items.size()) {
                        return (PreampControl) items.get(index);
                    }
                    return PreampControl.DEFAULT;
                }
            }
        }
        return PreampControl.DEFAULT;
    }
}
