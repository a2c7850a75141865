/*
 * Turns a chosen source group and start index into per-channel routing assignments and writes them
 * to the mixer. planEntries decides which source each channel receives, computeLimit bounds how
 * far a source range may reach, and applyPlan writes the resulting PlanEntry list through a sync
 * routing object. Mode 1 assigns one source to every channel in the range instead of stepping
 * through the sources, and modules held in entries are skipped in both modes.
 */
package blob.routeplan;

import java.util.concurrent.TimeoutException;
import blob.dynamics2.SinkSection;
import blob.handlers.DataFactory;
import blob.label.Label;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.ValueSourceFactory;
import blob.sync.Syncable;
import blob.e4.Pair2;

import java.util.ArrayList;
import java.util.Iterator;

public final class RoutePlanner {
    public final MixerBase<?> context;
    public final GroupList<SignalSource> channels;
    public final int maxChannel;
    /**
     * Modules listed here are left out of every plan; in stepping mode, their channel still uses
     * up a source position.
     */
    public final ArrayList entries = new ArrayList();
    public final GroupList<SignalSource> snapshot;
    public int mode = 0;

    public RoutePlanner(MixerBase<?> context, Bus[] busses, GroupList<SignalSource> channelGroups) {
        this.context = context;
        this.channels = channelGroups;
        // Read only for channels whose channelState is active, when planEntries picks their
        // source.
        this.snapshot = channelGroups.withStereoPairs();
        int max = 0;
        for (Bus bus : busses) {
            BaseChannel chan = bus;
            // Highest channel index covered by any bus. For example, buses at offset 0 with count
            // 8 and at offset 8 with count 16 give max(7, 23) = 23; with no buses the value stays
            // 0.
            max = Math.max(max, (chan.offset + chan.count) - 1);
        }
        this.maxChannel = max;
    }

    /**
     * The indexSignal value becomes the first channel and the limitSignal value the last. The
     * entries are built before the routing object is created, so a Label thrown by planEntries
     * comes first.
     */
    public final void applyPlan(RouteState state, int configIndex) throws Label, InterruptedException, TimeoutException {
        ArrayList entries = planEntries(
                state.sourceRange,
                state.channelRange,
                (Integer) state.indexSignal.value,
                (Integer) state.limitSignal.value,
                configIndex
        );

        Syncable syncable = context.createMixRouting();
        syncable.onSync();
        Iterator items = entries.iterator();
        while (items.hasNext()) {
            PlanEntry entry = (PlanEntry) items.next();
            ProcessorModule channel = entry.channel;
            SinkSection[] configs = channel.settings.taps;
            // A module with fewer than configIndex + 1 taps stops the plan at that entry.
            if (configIndex >= configs.length) {
                throw new Label("Can't access routing plan config of " + channel);
            }

            Binding routing = configs[configIndex].sources[0];
            Slot indexSlot = routing.secondSlot();
            Slot groupSlot = routing.firstSlot();
            if (groupSlot != null) {
                syncable.setValue(groupSlot, entry.group.id);
            }
            syncable.setValue(indexSlot, entry.source.index);
            Slot colorSlot = channel.settings.getSourceSelect();
            // entry.index holds the configIndex that planEntries stored; a value of -1 writes no
            // select value.
            if (colorSlot != null && entry.index != -1) {
                syncable.setValue(colorSlot, entry.index);
            }
        }
    }

    /**
     * Returns the last channel a source range may reach. It counts the positions from the start
     * source to the end source in the matching group, adds startRack, and caps the result at
     * maxChannel.
     */
    public final int computeLimit(Binding routing, ValueSourceFactory limits, int startRack) {
        if (mode == 1) {
            return -1;
        }

        int groupId = routing.firstSlot().get();
        int startIndex = routing.secondSlot().get();
        int endIndex = limits.index().get().intValue();
        int startPos = -1;
        int endPos = -1;

        for (SignalGroup<SignalSource> group : channels.groups) {
            if (group.id != groupId) {
                continue;
            }

            ArrayList signals = group.signals;
            int i = 0;
            while (i < signals.size()) {
                SignalSource signal = (SignalSource) signals.get(i);
                int index = signal.index;

                // The scan stops at the end index, so a start index that appears after it is never
                // recorded; when start and end are equal, only startPos is set.
                if (index == startIndex) {
                    startPos = i;
                } else if (index == endIndex) {
                    endPos = i;
                    break;
                }
                i++;
            }

            // Another group with the same id is searched only when this one lacks the end index.
            if (endPos == -1) {
                continue;
            }
            break;
        }

        // Example: start at position 2, end at position 5 and startRack 4 give 5 - 2 + 4 = 7
        // before the cap; if neither index is found, both are -1 and the result is startRack.
        return Math.min((endPos - startPos) + startRack, maxChannel);
    }

    /**
     * Builds one PlanEntry per non-excluded channel from startChannel onward, each carrying
     * configIndex. Throws Label if the start source is missing or a channel exceeds maxChannel.
     */
    public final ArrayList planEntries(Binding routing, ValueSourceFactory limits, int startChannel, int endChannel, int configIndex) throws Label {
        ArrayList entries = new ArrayList();
        int groupId = routing.firstSlot().get();
        int startIndex = routing.secondSlot().get();
        int rackCount = (endChannel - startChannel) + 1;

        // Mode 1 gives every channel in the range the same source: the first one in group groupId
        // whose index is startIndex. It returns an empty list if no such source exists.
        if (mode == 1) {
            Iterator iterator = channels.groups.iterator();
            Pair2 selected = null;

            outer:
            while (iterator.hasNext()) {
                SignalGroup<SignalSource> group = (SignalGroup<SignalSource>) iterator.next();
                if (group.id != groupId) {
                    continue;
                }

                ArrayList signals = group.signals;
                int j = 0;
                while (j < signals.size()) {
                    SignalSource signal = (SignalSource) signals.get(j);
                    if (signal.index == startIndex) {
                        selected = new Pair2(signal, group);
                        break outer;
                    }
                    j++;
                }
            }

            if (selected == null) {
                return entries;
            }

            for (int ch = startChannel; ch <= endChannel; ch++) {
                ProcessorModule module = context.channels[ch];
                if (!this.entries.contains(module)) {
                    entries.add(new PlanEntry((SignalGroup) selected.second, (SignalSource) selected.first, module, configIndex));
                }
            }
            return entries;
        }

        if (limits != null) {
            // computeLimit returns the last reachable channel, so a start of 4 with a limit of 7
            // gives slotsFree 3 and at most 4 channels.
            int slotsFree = computeLimit(routing, limits, startChannel) - startChannel;
            rackCount = Math.min(rackCount, slotsFree + 1);
        }

        SignalGroup<SignalSource> match = null;
        int startPos = -1;

        outerFind:
        for (SignalGroup<SignalSource> group : channels.groups) {
            if (group.id != groupId) {
                continue;
            }

            ArrayList signals = group.signals;
            int i = 0;
            while (i < signals.size()) {
                SignalSource signal = (SignalSource) signals.get(i);
                if (signal.index == startIndex) {
                    match = group;
                    startPos = i;
                    break outerFind;
                }
                i++;
            }
        }

        if (startPos == -1) {
            throw new Label();
        }

        ArrayList signals = match.signals;
        int remaining = signals.size() - startPos;
        // Never routes past the group's last source: 10 signals with startPos 7 leave room for 3
        // channels.
        rackCount = Math.min(remaining, rackCount);

        for (int idx = 0; idx < rackCount; idx++) {
            int targetChannel = startChannel + idx;
            // Checked before indexing context.channels, so an over-long range fails with this
            // message.
            if (targetChannel > maxChannel) {
                throw new Label(DataFactory.concatWithNumber(targetChannel, "Channel out of bounds "));
            }

            ProcessorModule module = context.channels[targetChannel];
            if (!this.entries.contains(module)) {
                // Active channels can move startPos forward, so the group may run out before
                // rackCount is reached.
                if (startPos >= signals.size()) {
                    break;
                }
                SignalSource source = (SignalSource) signals.get(startPos);

                if (module.channelState.active) {
                    // Paired channels take the first snapshot source at or after the current one
                    Iterator snapIterator = snapshot.groups.iterator();
                    SignalSource candidate = null;

                    snapLoop:
                    while (snapIterator.hasNext()) {
                        SignalGroup<SignalSource> group = (SignalGroup<SignalSource>) snapIterator.next();
                        if (group.id != match.id) {
                            continue;
                        }

                        ArrayList snapSignals = group.signals;
                        int j = 0;
                        while (j < snapSignals.size()) {
                            SignalSource snapSource = (SignalSource) snapSignals.get(j);
                            int a = snapSource.index;
                            int b = source.index;
                            if (a == b || a > b) {
                                candidate = snapSource;
                                break snapLoop;
                            }
                            j++;
                        }
                    }

                    if (candidate == null) {
                        throw new Label("No source found for " + module);
                    }

                    // The next channel continues with the source after the candidate: a candidate
                    // at position 4 of the group makes startPos 5. The continue skips the shared
                    // increment below.
                    int targetIndex = candidate.index;
                    startPos = -1;
                    for (int i2 = 0; i2 < signals.size(); i2++) {
                        if (((SignalSource) signals.get(i2)).index == targetIndex) {
                            startPos = i2;
                            break;
                        }
                    }
                    startPos++;
                    entries.add(new PlanEntry(match, candidate, module, configIndex));
                    continue;
                }

                entries.add(new PlanEntry(match, source, module, configIndex));
            }

            // Also runs for excluded modules, so the source they would have taken is skipped
            // rather than passed to the next channel.
            startPos++;
        }

        return entries;
    }
}
