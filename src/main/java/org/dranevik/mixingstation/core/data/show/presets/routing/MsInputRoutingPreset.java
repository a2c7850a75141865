/*
 * Saves and restores which input source feeds each channel at one sink index, held in the preset's
 * metaData. The two capture methods read the first binding of each channel's tap at sinkIndex,
 * build a RoutingDto of ChannelRoutingDto entries and serialize it into metaData, replacing what
 * was there. applyRouting reverses this: it checks the stored console id, populates a RoutingDto
 * from metaData, resolves each channel, checks that the stored source exists on the console, then
 * writes the slots, collecting warnings for skipped channels. InputRoutingLoader plugs this into
 * preset storage: apply loads the meta and then calls applyRouting without colour selection.
 */
package org.dranevik.mixingstation.core.data.show.presets.routing;

import blob.settings7.SettingsException;
import blob.annotations2.FieldBinding;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.dynamics2.SinkSection;
import blob.layer.Log2;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixer20.ChannelList;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.presets11.CompositeListener;
import blob.presets11.PresetLoadException;
import blob.presets11.PresetManager;
import blob.presets11.PresetModel;
import blob.presets11.PresetStorage;
import blob.presets11.TaskQueue;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.filetree.FileNode;
import blob.binding7.Slot;
import lombok.SneakyThrows;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.settings.dto.SettingsContainerDto;

public final class MsInputRoutingPreset extends PresetModel {

    public MsInputRoutingPreset(MixerBase<?> mixer) {
        super(mixer, new CompositeListener());
    }

    @Override
    public final String getLabel() {
        return "inRouting";
    }

    @Override
    public final DevsonObject createSettings() {
        return metaData;
    }

    @SneakyThrows
    public final void applyRouting(int sinkIndex, boolean loadColorSelection) throws PresetLoadException {
        errors.clear();
        warnings.clear();
        presetStore.reset();
        final DevsonObject consoleMeta = metaData.getObject("consoleMeta");
        // The stored console id defaults to -1 when missing and must equal the connected console's
        // sort order; on mismatch the failure is only logged and the method returns without
        // writing anything or throwing.
        if (consoleMeta == null || consoleMeta.getInt(-1, "id") != owner.context.nameTable.getSortOrder()) {
            Log2.fail("Console type doesn't match");
            return;
        }
        final ConsoleRouting bridge = owner.createBridge();
        GroupList<SignalSource> signalGroups = bridge.groupsOf(sinkIndex);
        // Two views of the same sources: stereo channels are checked against the paired groups,
        // mono channels against the plain groups.
        GroupList<SignalSource> stereoGroups = signalGroups.withStereoPairs();

        final RoutingDto dto = new RoutingDto();
        Populator.populate(metaData, dto, false);

        final ChannelList<BaseChannel> groupList = owner.model.groups;
        for (ChannelRoutingDto chi : dto.channels) {
            // Once loading is true, for example after InputRoutingLoader.reset, the method returns
            // at this point without writing this or any later channel and without throwing for
            // earlier warnings.
            if (loading) {
                return;
            }

            ProcessorModule channelModule;

            try {
                channelModule = chi.channelRef.resolve(groupList, owner);
            } catch (ChannelRef.NotFoundException | ChannelRef.OutOfRangeException e) {
                warnings.add("Channel not found: " + chi.channelRef.offset);
                continue;
            }

            final SinkSection[] sinkSections = channelModule.settings.taps;
            if (sinkSections == null || sinkSections.length <= sinkIndex) {
                warnings.add("Channel " + channelModule + " has no matching routing");
                continue;
            }

            // Only the first source binding of the tap is restored, matching what the capture
            // methods store.
            final Binding binding = sinkSections[sinkIndex].sources[0];

            int groupId = chi.sourceGroup;
            int sourceId = chi.source;

            // stereo channels are matched against the stereo pair groups
            final GroupList<SignalSource> channelGroups = channelModule.channelState.active ? stereoGroups : signalGroups;

            // With a group slot the stored source must sit in the group whose id equals the stored
            // sourceGroup, e.g. sourceGroup 2 and source 5 only match index 5 inside group 2;
            // without one, index 5 in any group is accepted.
            final Slot<Integer> sourceGroupSlot = binding.sourceGroup();

            boolean isEnabled = false;
            // find the source and if found - assign values
            if (sourceGroupSlot != null) {
                for (SignalGroup<SignalSource> group : channelGroups.groups) {
                    if (group.id == groupId) {
                        for (SignalSource ss : group.signals) {
                            if (ss.index == sourceId) {
                                isEnabled = true;
                                break;
                            }
                        }
                    }
                }
            } else {
                for (SignalGroup<SignalSource> group : channelGroups.groups) {
                    for (SignalSource ss : group.signals) {
                        if (ss.index == sourceId) {
                            isEnabled = true;
                            break;
                        }
                    }
                }
            }

            if (!isEnabled) {
                warnings.add("Invalid routing for " + channelModule);
                continue;
            }

            if (sourceGroupSlot != null) {
                // The group is written before the source, and the source call passes true exactly
                // when a group was written.
                setValue(sourceGroupSlot, chi.sourceGroup, false);
            }
            setValue(binding.source(), chi.source, sourceGroupSlot != null);

            final Slot<Integer> selectionSlot = channelModule.settings.getSourceSelect();

            // Colour selection is restored only on request and only where the channel has a
            // selection slot; the loader always passes false.
            if (loadColorSelection && selectionSlot != null) {
                setValue(selectionSlot, chi.sourceSelection, false);
            }
        }

        // Reached only when every channel was processed; all warnings from skipped channels are
        // reported together.
        if (!errors.isEmpty() || !warnings.isEmpty()) {
            throw new PresetLoadException(errors, warnings);
        }
    }

    @SneakyThrows
    public final void captureAllRouting(int sinkIndex) {
        final RoutingDto dto = new RoutingDto();

        final MixerModel model = owner.model;

        // Only the input and aux buses are captured; channels on other buses are not part of this
        // preset.
        final Bus[] buses = {model.inputBus, model.auxBus};

        for (Bus bus : buses) {
            final List<ProcessorModule> groupChannels = owner.getChannelsOf(bus);

            // Relies on getChannelsOf returning at least bus.count modules, indexed by position
            // within the bus.
            for (int ci = 0; ci < bus.count; ci++) {
                final ProcessorModule module = groupChannels.get(ci);

                final SinkSection[] sinkSections = module.settings.taps;
                // A channel is skipped when it has no taps, fewer taps than sinkIndex + 1, or a
                // first binding without a source slot.
                Binding binding = sinkSections != null && sinkSections.length > sinkIndex ? sinkSections[sinkIndex].sources[0] : null;
                if (binding != null && binding.source() == null) {
                    binding = null;
                }

                if (binding != null) {
                    final Slot<Integer> selectionSlot = module.settings.getSourceSelect();
                    // The channel is stored as bus id plus position, and selection defaults to 0
                    // when the channel has no selection slot.
                    dto.addChannelRouting(binding, selectionSlot != null ? selectionSlot.get() : 0, new ChannelRef(bus.id, ci));
                }
            }
        }

        metaData = DevsonSerializer.serialize(dto, false);
    }

    public final void captureRoutingFor(int sinkIndex, ArrayList<ProcessorModule> modules) throws DevsonException {
        final RoutingDto dto = new RoutingDto();
        final ChannelList<BaseChannel> groupList = owner.model.groups;

        for (ProcessorModule module : modules) {

            final SinkSection[] sinkSections = module.settings.taps;
            Binding binding = sinkSections != null && sinkSections.length > sinkIndex ? sinkSections[sinkIndex].sources[0] : null;
            if (binding != null && binding.source() == null) {
                binding = null;
            }

            if (binding == null) {
                continue;
            }

            final Slot<Integer> selectionSlot = module.settings.getSourceSelect();
            // Unlike captureAllRouting, the reference is looked up from the channel's index in the
            // same group list applyRouting resolves against, so any channel list can be captured.
            dto.addChannelRouting(binding, selectionSlot != null ? selectionSlot.get() : 0, ChannelRef.findByIndex(module.channelState.index, groupList));
        }

        metaData = DevsonSerializer.serialize(dto, false);
    }

    public static class RoutingDto extends SettingsContainerDto {

        @FieldBinding("channels")
        public List<ChannelRoutingDto> channels = new ArrayList<>();

        /**
         * Callers must pass a binding whose source slot is non-null; sourceGroup keeps its default
         * of -1 when the binding has no group slot.
         */
        public final void addChannelRouting(Binding binding, int selectionColor, ChannelRef channelRef) {
            ChannelRoutingDto chi = new ChannelRoutingDto();
            chi.sourceSelection = selectionColor;
            chi.channelRef = channelRef;

            chi.source = binding.source().get();
            final Slot<Integer> groupSlot = binding.sourceGroup();
            if (groupSlot != null) {
                chi.sourceGroup = groupSlot.get();
            }

            channels.add(chi);
        }
    }

    public static class ChannelRoutingDto {

        @FieldBinding("channel")
        public ChannelRef channelRef;

        @FieldBinding("source")
        public int source;

        /**
         * -1 is the value left when the captured binding had no group slot.
         */
        @FieldBinding("sourceGroup")
        public int sourceGroup = -1;

        @FieldBinding("sourceSelection")
        public int sourceSelection = 0;
    }

    public static final class InputRoutingLoader implements PresetStorage {

        public final MsInputRoutingPreset preset;
        public final int sinkIndex;

        /**
         * Each loader owns a fresh preset bound to the given mixer, so its metaData and warning
         * lists are not shared.
         */
        public InputRoutingLoader(MixerBase<?> mixer, int sinkIndex) {
            this.sinkIndex = sinkIndex;
            this.preset = new MsInputRoutingPreset(mixer);
        }

        @Override
        public final void reset() {
            // Setting loading makes a running or later applyRouting on this preset return at its
            // next channel check.
            preset.loading = true;
        }

        @Override
        public final void apply(DevsonObject meta, TaskQueue.UpdateTask task) throws PresetLoadException, SettingsException {
            preset.applyMeta(meta);
            // false keeps the channels' colour selection as it is on the console.
            preset.applyRouting(sinkIndex, false);
        }

        @Override
        public final DevsonObject readPresetMeta(FileNode file) throws FileNotFoundException {
            return PresetManager.readMeta(file);
        }
    }
}
