/*
 * Builds the two automix groups, X and Y, each enabled by its own boolean slot read from the
 * mixer's data source. It collects the automix child of each input channel into one list that both
 * groups share as their members. For each child it registers an AutomixCallback of kind 0 on the
 * mode slot, so changing the mode moves the channel between groups. AutomixGroupItem is the
 * per-group view. Both items return the same list, so which group a channel belongs to is set on
 * the channel by the callback.
 */
package blob.automix3;

import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.mixer27.DeviceRack;
import blob.dispatch2.Sink;
import blob.dynamics2.ParamKeys;
import blob.handlers.SourceFactory;
import blob.d5.Holder;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.module.ProcessorModule;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

public final class AutomixGroup extends DataModelNode implements DeviceRack {
    public final ChannelGroup[] channels;
    /**
     * The collected automix channels in input order; both group items return this same list from
     * getMembers.
     */
    public final ArrayList<Channel> groups = new ArrayList<>();

    public AutomixGroup(Sink canon, MixerBase<?> mixer) {
        final Slot<Boolean> x = mixer.dataSource.booleanSlot("/config/amixenable/X", false);
        canon.put(x);
        final Slot<Boolean> y = mixer.dataSource.booleanSlot("/config/amixenable/Y", false);
        canon.put(y);
        // The array order fixes the mode mapping used by AutomixCallback: index 0 is X (mode 1)
        // and index 1 is Y (mode 2).
        this.channels = new ChannelGroup[]{new AutomixGroupItem(this, "X", x), new AutomixGroupItem(this, "Y", y)};
        SourceFactory.addMixers(this, channels);

        //заполняем группы каналов
        for (int i = 0; i < mixer.model.inputBus.count; i++) {
            DataModelNode node = mixer.channels[i].node;
            final TypedKey<Channel> automixKey = ParamKeys.AmmKeys.AMM;
            final Channel chan = (Channel) node.getChild("amm");
            // Stops at the first input channel with no "amm" child, so later channels are not
            // collected even if they have one.
            if (chan == null) break;
            Slot modeSlot = chan.getTyped(ParamKeys.MODE);
            modeSlot.addListener(new AutomixCallback(0, this, chan));
            // Calls notifyChanged once after the listener is attached, so the callback is reached
            // at construction rather than only on a later mode change.
            modeSlot.notifyChanged(null);
            groups.add(chan);
        }
    }

    @Override
    public final ChannelGroup[] getGroups() {
        return channels;
    }

    @Override
    public final ArrayList getEntries() {
        return new ArrayList<>();
    }

    @Override
    public final Slot<Integer> getIndex() {
        return null;
    }

    @Override
    public final List<Channel> getChannels() {
        return null;
    }

    public static final class AutomixGroupItem extends DataModelNode implements ChannelGroup {
        public final AutomixGroup owner;
        public final Slot<Boolean> enabled;
        public final String name;

        public AutomixGroupItem(AutomixGroup owner, String name, Slot<Boolean> enabled) {
            this.owner = owner;
            this.enabled = enabled;
            this.name = name;

            // Binds the ON parameter to the enable slot, so the group's on state and its config
            // value share one slot.
            bindTyped(ParamKeys.ON, enabled);
        }

        @Override
        public final List<Channel> getMembers() {
            return owner.groups;
        }

        @Override
        public final List<Holder<ProcessorModule>> getMeters() {
            return null;
        }

        @Override
        public final String getName() {
            return name;
        }

        @Override
        public final Slot<Boolean> getEnabled() {
            return enabled;
        }
    }
}
