/*
 * Builds a mixer device rack holding one group of AMM channels. The constructor registers its
 * parameters with the scheduler and passes the group array to SourceFactory.addMixers. The group
 * collects the "amm" container channel of each input-bus processor module and links it back to
 * itself. A follow-fader option appears only when the labels name a value.
 */
package blob.mixer4;

import blob.binding4.IntEqualityBinding;
import blob.binding4.NotBinding;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.mixer27.DeviceRack;
import blob.handlers.SourceFactory;
import blob.console3.ParamLabels;
import blob.dynamics2.ParamKeys;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.settings7.NamedList;
import blob.settings7.Option;
import blob.param2.IntParam;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

public final class AmmGroup extends DataModelNode implements DeviceRack {
    public final IntEqualityBinding followFader;
    public final ChannelGroup[] children4;

    /**
     * followFader is set only when labels.getValueName() is non-null. In that case a new IntParam
     * starting at 0 is put into the scheduler and wrapped in an IntEqualityBinding.
     */
    public AmmGroup(MixerBase<?> ctx, ParamLabels labels) {
        String followVal = labels.getValueName();
        if (null != followVal) {
            IntParam followVar = new IntParam(ctx.scheduler, followVal, 0, 0, null);
            ctx.scheduler.put(followVar);
            followFader = new IntEqualityBinding(followVar, 1, 0);
        } else {
            followFader = null;
        }

        // Must exist before addMixers below, which receives the array.
        children4 = new ChannelGroup[]{new AmmChannel(ctx, labels)};

        SourceFactory.addMixers(this, children4);
    }

    @Override
    public List<Channel> getChannels() {
        // No channels are exposed directly; they are reached through getGroups and each group's
        // members.
        return null;
    }

    @Override
    public ArrayList getEntries() {
        ArrayList entries = new ArrayList();

        // With no follow value name, the list is empty rather than holding an empty Global
        // section.
        if (null != followFader) {
            NamedList global = new NamedList("Global");
            entries.add(global);
            Option followParam = new Option("Follow Fader", followFader);
            global.add(followParam);
        }

        return entries;
    }

    @Override
    public Slot<Integer> getIndex() {
        return null;
    }

    @Override
    public ChannelGroup[] getGroups() {
        return children4;
    }

    public static final class AmmChannel extends DataModelNode implements ChannelGroup {
        public final NotBinding volume;
        public final ArrayList<Channel> tracks = new ArrayList();

        /**
         * Creates a boolean slot named by the first link label, defaulting to false, and registers
         * it. The NotBinding wrapping it serves as both this group's enabled slot and its ON
         * binding.
         */
        public AmmChannel(MixerBase<?> ctx, ParamLabels labels) {
            String shortVal = labels.getLinkName(0);
            Slot<Boolean> channelAmm = ctx.dataSource.createBooleanSlot(shortVal, false);
            ctx.scheduler.put(channelAmm);
            NotBinding channelAmmEnabled = new NotBinding(channelAmm);
            this.volume = channelAmmEnabled;
            bindTyped(ParamKeys.ON, channelAmmEnabled);

            // Each processor module's parent must have an "amm" child container that is a Channel.
            // That channel's group is set to this group before it is added to tracks.
            for (ProcessorModule ammChild : ctx.getChannelsOf(ctx.model.inputBus)) {
                DataModelNode parent = ammChild.parent;
                TypedKey<Channel> ammKey = ParamKeys.AmmKeys.AMM;
                Channel ammChannel = (Channel) parent.findChildContainer("amm");
                ammChannel.getGroup().set(this, null);
                tracks.add(ammChannel);
            }
        }

        @Override
        public String getName() {
            return "AMM";
        }

        @Override
        public Slot<Boolean> getEnabled() {
            return volume;
        }

        @Override
        public List<Channel> getMembers() {
            return tracks;
        }

        @Override
        public List<Holder<ProcessorModule>> getMeters() {
            // No meters are provided for this group.
            return null;
        }
    }
}
