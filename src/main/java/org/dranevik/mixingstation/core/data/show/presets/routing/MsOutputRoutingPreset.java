/*
 * Saves and restores the source assigned to every sink in one output level group, held in the
 * preset's metaData. captureSinkRouting finds the group whose id equals sinkIndex and stores, per
 * sink in list order, the value of its level slot as sourceGroup (if present) and of its balance
 * slot as source. OutputRoutingLoader.apply checks the stored console id, looks the group up
 * again, validates every stored entry against the console's signal groups and only then writes the
 * level and balance slots. Failures in lookup or validation throw DevsonException before any
 * write.
 */
package org.dranevik.mixingstation.core.data.show.presets.routing;

import blob.settings7.SettingsException;
import blob.annotations2.FieldBinding;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.layer.Log2;
import blob.mixsession.MixerBase;
import blob.presets11.CompositeListener;
import blob.presets11.PresetLoadException;
import blob.presets11.PresetManager;
import blob.presets11.PresetModel;
import blob.presets11.PresetStorage;
import blob.presets11.TaskQueue;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.filetree.FileNode;
import blob.handlers.DataFactory;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.settings.dto.SettingsContainerDto;

public final class MsOutputRoutingPreset extends PresetModel {

    public MsOutputRoutingPreset(MixerBase<?> mixer) {
        super(mixer, new CompositeListener());
    }

    @Override
    public final String getLabel() {
        return "outRouting";
    }

    @Override
    public final DevsonObject createSettings() {
        return metaData;
    }

    public final void captureSinkRouting(int sinkIndex) throws DevsonException {
        final RoutingDto dto = new RoutingDto();

        ConsoleRouting bridge = owner.createBridge();
        // Both a missing bridge and a missing group abort the capture with an exception, leaving
        // the earlier metaData untouched.
        if (bridge == null) throw new DevsonException();

        SignalGroup<LevelSource> sinkGroup = bridge.levelGroups().findGroupById(sinkIndex);
        if (sinkGroup == null) throw new DevsonException(DataFactory.concatWithNumber(sinkIndex, "Sink not found: "));

        dto.sinkGroupId = sinkGroup.id;

        for (LevelSource sink : sinkGroup.signals) {
            final SinkDto sd = new SinkDto();
            sd.sinkId = sink.index;
            // Sinks without a level slot keep sourceGroup at -1, which apply later reads as "match
            // the source in any group".
            if (sink.level != null) sd.sourceGroup = sink.level.get();
            sd.source = sink.balance.get();
            dto.sinks.add(sd);
        }

        metaData = DevsonSerializer.serialize(dto, false);
    }

    public static class RoutingDto extends SettingsContainerDto {

        @FieldBinding("sgid")
        public int sinkGroupId;

        @FieldBinding("sinks")
        public List<SinkDto> sinks = new ArrayList<>();
    }

    public static class SinkDto {

        @FieldBinding("sid")
        public int sinkId;

        @FieldBinding("source")
        public int source;

        @FieldBinding("sourceGroup")
        public int sourceGroup = -1;
    }

    public static final class OutputRoutingLoader implements PresetStorage {

        public final MsOutputRoutingPreset preset;
        public final int sinkIndex;

        public OutputRoutingLoader(MixerBase<?> mixer, int sinkIndex) {
            this.preset = new MsOutputRoutingPreset(mixer);
            this.sinkIndex = sinkIndex;
        }

        @Override
        public final void reset() {
            preset.loading = true;
        }

        @Override
        public final void apply(DevsonObject meta, TaskQueue.UpdateTask task) throws PresetLoadException, DevsonException, SettingsException {
            preset.applyMeta(meta);
            // The preset's errors, warnings and store are cleared here because this loader applies
            // the data itself instead of delegating to a method on the preset.
            MixerBase<?> mixerBase = preset.owner;

            preset.errors.clear();
            preset.warnings.clear();
            preset.presetStore.reset();
            final ArrayList<String> errors = preset.errors;
            final ArrayList<String> warnings = preset.warnings;

            final DevsonObject consoleMeta = preset.metaData.getObject("consoleMeta");
            // A stored id that is missing (read as -1) or differs from the console's sort order is
            // only logged; the method returns without writing or throwing.
            if (consoleMeta == null || consoleMeta.getInt(-1, "id") != mixerBase.context.nameTable.getSortOrder()) {
                Log2.fail("Console type doesn't match");
                return;
            }

            final RoutingDto dto = new RoutingDto();
            Populator.populate(preset.metaData, dto, false);

            final ConsoleRouting bridge = mixerBase.createBridge();
            if (bridge == null) throw new DevsonException();

            GroupList<LevelSource> sinks = bridge.levelGroups();
            SignalGroup<LevelSource> sinkGroup = sinks.findGroupById(sinkIndex);
            if (sinkGroup == null) throw new DevsonException(DataFactory.concatWithNumber(sinkIndex, "Sink not found: "));

            List<LevelSource> signals = sinkGroup.signals;
            // Valid sources are looked up among the groups that feed this sink group.
            GroupList<SignalSource> signalGroups = bridge.groupsOf(sinkGroup.id);

            // Stored entries are paired with the console's sinks by position, not by sinkId; e.g.
            // 16 stored entries and 8 sinks apply the first 8, and with 4 stored entries sinks 5
            // to 8 are left unchanged.
            int sinkCount = Math.min(dto.sinks.size(), signals.size());

            // validate all sources before changing anything
            for (int i = 0; i < sinkCount; i++) {
                final SinkDto sinkDto = dto.sinks.get(i);

                boolean found = false;
                // A stored group must exist and hold the source, e.g. group 3 must contain source
                // 7; with no group (-1) the source only has to exist in some group.
                if (sinkDto.sourceGroup > -1) {
                    final SignalGroup<SignalSource> sourceGroup = signalGroups.findGroupById(sinkDto.sourceGroup);
                    if (sourceGroup == null) {
                        throw new DevsonException("Source group not found: " + sinkDto.sourceGroup);
                    }
                    if (sourceGroup.sourceAt(sinkDto.source) == null) {
                        throw new DevsonException("Source not found: " + sinkDto.source);
                    }
                    found = true;
                }

                if (!found) {
                    if (signalGroups.findFirstAt(sinkDto.source) == null) {
                        throw new DevsonException("Source not found: " + sinkDto.source);
                    }
                }
            }

            // Runs only after every entry in range passed validation, so one bad entry leaves all
            // sinks unchanged.
            for (int i = 0; i < sinkCount; i++) {
                final SinkDto sinkDto = dto.sinks.get(i);
                final LevelSource sink = signals.get(i);
                // The level slot receives the stored sourceGroup only where the sink has one; the
                // balance slot always receives the source.
                if (sink.level != null) {
                    sink.level.set(sinkDto.sourceGroup, preset);
                }
                sink.balance.set(sinkDto.source, preset);
            }

            // The lists were cleared at the start, so only entries added after that point can
            // trigger this exception.
            if (!errors.isEmpty() || !warnings.isEmpty()) {
                throw new PresetLoadException(errors, warnings);
            }
        }

        @Override
        public final DevsonObject readPresetMeta(FileNode file) throws FileNotFoundException {
            return PresetManager.readMeta(file);
        }
    }
}
