package blob.group;

import blob.adapter2.EqBandAdapter;
import blob.binding7.Slot;
import blob.dynamics2.MuteGroups;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.pref.DefaultingValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The DCA groups of a mixer: the channels of its bus whose id is groupType (8 is the DCA bus).
 * Each group is a channel of its own; a channel's assignment to group i is its DCA slot i.
 */
public final class DcaGroupData implements GroupData {
    public final MixerBase<?> mixer;
    public final int groupType;

    public DcaGroupData(MixerBase<?> mixer, int groupType) {
        this.mixer = mixer;
        this.groupType = groupType;
    }

    /** The group channels, or an empty list when the mixer has no bus with that id. */
    public final List<ProcessorModule> getGroupChannels() {
        for (Bus bus : mixer.model.getBuses()) {
            if (bus.id == groupType) {
                return mixer.getChannelsOf(bus);
            }
        }
        return new ArrayList<>();
    }

    @Override
    public boolean hasTriggers(ProcessorModule module) {
        MuteGroups groups = module.modulation;
        return groups != null && groups.dcaSlots != null && groups.dcaSlots.length > 0;
    }

    @Override
    public ArrayList getWorkSpecs() {
        List<ProcessorModule> channels = getGroupChannels();
        ArrayList<ColumnHolder> result = new ArrayList<>(channels.size());
        for (int i = 0; i < channels.size(); i++) {
            result.add(new Column(i, channels.get(i)));
        }
        return result;
    }

    @Override
    public Resolver createCursor(int column) {
        return new Column(column, getGroupChannels().get(column));
    }

    /** Group column: the group channel and the DCA slot at its position. */
    public static final class Column implements Resolver, ColumnHolder {
        public final int index;
        public final ProcessorModule module;

        public Column(int index, ProcessorModule module) {
            this.index = index;
            this.module = module;
        }

        @Override
        public Slot resolve(ProcessorModule channel) {
            return channel.modulation.dcaSlots[index];
        }

        @Override
        public Slot[] lookup(ArrayList modules) {
            return EqBandAdapter.buildEffects(this, modules);
        }

        @Override
        public ColumnHolder toHolder() {
            return this;
        }

        @Override
        public ProcessorModule getModule() {
            return module;
        }

        @Override
        public Slot<String> getTitle() {
            return module.getName();
        }

        @Override
        public DefaultingValue<String> getName() {
            return module.getName();
        }

        @Override
        public Slot<Integer> getIndexSlot() {
            return null;
        }
    }
}
