/*
 * Keeps the virtual soundcheck selection, which is the set of channels on the tap buses plus the
 * signal group and source that feed them. The selection is restored from and saved to the "vs"
 * object in the session's extra settings. The constructor builds parallel channel lists in tap-bus
 * order, keeps the source groups large enough to feed them, picks a default source and then
 * applies any saved selection. saveSelection writes the selection back in the same form.
 * Subclasses provide the loading of channels and files.
 */
package org.dranevik.mixingstation.core.data.console.routing.vs;

import java.io.IOException;
import java.util.concurrent.TimeoutException;
import blob.annotations2.FieldBinding;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixer20.ChannelList;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.file.FileException;
import blob.pref.ValueHolder;
import blob.label.Label;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.presets11.PresetLoadException;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.Match;
import blob.routing13.SignalSource;
import blob.routing13.ValueSourceFactory;
import blob.storage2.Storage;
import blob.binding7.Slot;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;
import org.dranevik.mixingstation.core.settings.dto.SettingsContainerDto;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public abstract class VirtualSoundcheck {

    /**
     * The order of these buses fixes the flat index layout of channelStates, and saved channel
     * offsets are mapped through that layout.
     */
    public final Bus[] tapTypes;
    /**
     * This list runs parallel to channelRefs: entry i in each describes the same channel.
     */
    public final ArrayList<Slot<Boolean>> channelStates = new ArrayList<>();
    public final ArrayList<ProcessorModule> channelRefs = new ArrayList<>();
    public final ValueSourceFactory routing;
    public final GroupList<SignalSource> sourceGroups = new GroupList<SignalSource>();
    public final MixerSessionSettings settings;
    public final MixerBase<?> session;

    public VirtualSoundcheck(MixerBase<?> session, MixerSessionSettings settings) {
        // Holds the selected group id and source index, both starting at 0.
        this.routing = new ValueSourceFactory(new ValueHolder<>(0), new ValueHolder<>(0), "");
        this.settings = settings;
        this.session = session;

        // Called from the constructor, so an override runs before subclass fields are set and must
        // not depend on them.
        tapTypes = getTapTypes();
        for (Bus bus : tapTypes) {
            for (ProcessorModule ref : session.getChannelsOf(bus)) {
                channelStates.add(new ValueHolder<>(false));
                channelRefs.add(ref);
            }
        }
        GroupList<SignalSource> groupList = this.session.createBridge().groupsAt(0);
        int channelCount = channelRefs.size();
        // only groups that can feed at least half of the channels are offered
        int channelMinimumCount = Math.round((float) channelCount * 0.5f);
        for (SignalGroup<SignalSource> g : groupList.groups) {
            if (g.signals.size() >= channelMinimumCount) {
                sourceGroups.addGroup(g);
            }
        }
        // The default is the first qualifying group together with its first signal.
        if (this.sourceGroups.groups.size() > 0) {
            SignalGroup<SignalSource> firstGroup = this.sourceGroups.getGroup(0);
            this.routing.sourceGroup().set(firstGroup.id, this);
            this.routing.source().set(firstGroup.signals.get(0).index, this);
        }
        ValueSourceFactory polarityRouting = routing;
        List<Slot<Boolean>> states = channelStates;
        VsSettingsContainerDto settingsDto = new VsSettingsContainerDto();
        DevsonObject presetObject = settings.extraSettings.getObject("vs");
        // With nothing saved, every channel starts selected and the default source is kept.
        if (presetObject == null) {
            for (Slot<Boolean> state : states) {
                state.set(true, this);
            }
            return;
        }
        try {
            Populator.populate(presetObject, settingsDto, false);
        } catch (DevsonException e) {
            // unreadable settings leave the defaults in place
        }
        List<ChannelRef> selectedChannels = settingsDto.selectedChannels;

        // The states start out false, so only the channels listed in the saved selection become
        // selected.
        for (ChannelRef ref : selectedChannels) {
            // offset sums the counts of the tap types before the matching one. Example: 32 inputs,
            // then aux channel offset 3, gives index 32 + 3. Indices past the end are
            // ignored.
            int offset = 0;
            for (final BaseChannel type : this.tapTypes) {
                if (type.id != ref.topLevelChannelType) {
                    offset += type.count;
                    continue;
                }
                int refIndex = offset + ref.offset;
                if (refIndex < states.size()) {
                    states.get(refIndex).set(true, this);
                }
            }


        }
        // The saved source is restored only if it is found among the filtered groups; otherwise
        // the default chosen above stays.
        final Match<SignalSource> findAtInGroup = this.sourceGroups.findAtInGroup(settingsDto.source, settingsDto.sourceGroup);
        if (findAtInGroup != null) {
            polarityRouting.sourceGroup().set(findAtInGroup.group.id, this);
            polarityRouting.source().set(findAtInGroup.source.index, this);
        }
    }

    public abstract void loadChannels(Storage strorage, boolean appendOnly) throws Label, FileException, DevsonException, FileNotFoundException, InterruptedException, TimeoutException, IOException;

    public abstract void loadFile(Storage storage) throws PresetLoadException, FileNotFoundException, IOException;

    /**
     * Input and aux buses by default. An override changes both the channel list and the index
     * layout that saved offsets rely on.
     */
    public Bus[] getTapTypes() {
        final MixerModel model = this.session.model;
        return new Bus[]{model.inputBus, model.auxBus};
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from serialization pass through without being
     * declared.
     */
    @SneakyThrows
    public final void saveSelection() {
        VsSettingsContainerDto settingsDto = new VsSettingsContainerDto();
        final ChannelList<BaseChannel> groups = this.session.model.groups;
        final ValueSourceFactory f = routing;
        settingsDto.sourceGroup = f.sourceGroup().get();
        settingsDto.source = f.source().get();
        for (int i = 0; i < channelStates.size(); i++) {
            final Slot<Boolean> state = channelStates.get(i);
            if (state.get()) {
                ProcessorModule ref = channelRefs.get(i);
                // Each selected strip is stored as a channel reference found by its index in the
                // model's groups, which is the form the constructor reads back.
                final ChannelRef channelRef = ChannelRef.findByIndex(ref.channelState.index, groups);
                settingsDto.selectedChannels.add(channelRef);
            }

        }
        DevsonObject vsObj = DevsonSerializer.serialize(settingsDto, false);
        // Replaces any earlier "vs" object; the constructor reads this object the next time the
        // soundcheck is built.
        this.settings.extraSettings.putObject(vsObj, "vs");
    }


    public static class VsSettingsContainerDto extends SettingsContainerDto {

        @FieldBinding("source")
        public int source;

        /**
         * When a saved object has no group, the source lookup receives -1.
         */
        @FieldBinding("sourceGroup")
        public int sourceGroup = -1;

        @FieldBinding("selectedCh")
        public List<ChannelRef> selectedChannels = new ArrayList<>();

    }

}
