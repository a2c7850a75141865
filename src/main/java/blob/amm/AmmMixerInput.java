/*
 * Builds one AMM mixer group. A boolean link slot is created and registered, then wrapped in a
 * NotBinding that is bound under ParamKeys.ON and returned as the group's enabled slot. The
 * display name starts with "AMM " and is completed by Strings.appendSum from the index and 1.
 * getMeters builds a list of choices with a "None" entry coded 0. It then adds every enabled,
 * non-active channel that MixerBase.channelsInRange picks from the input bus, coded by channel
 * index plus one.
 */
package blob.amm;

import blob.binding4.NotBinding;
import blob.mixers2.DirectOutMixerConsole;
import blob.console3.ParamLabels;
import blob.d5.Holder;
import blob.dynamics2.ParamKeys;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.text.Strings;

import java.util.ArrayList;
import java.util.List;

public final class AmmMixerInput extends DataModelNode implements ChannelGroup {
    public final int index;
    public final DirectOutMixerConsole tree;
    public final NotBinding enabled;
    /**
     * Not set in this class, so getMembers returns whatever another caller assigned, or null.
     */
    public List<Channel> modules;

    public AmmMixerInput(
            final DirectOutMixerConsole owner,
            final ParamLabels info,
            final int itemIndex) {
        Slot<Boolean> source;

        index = itemIndex;
        tree = owner;

        source = tree.dataSource.createBoolean(info.getLinkName(itemIndex), false);
        tree.registry.put(source);
        enabled = new NotBinding(source);
        bindTyped(ParamKeys.ON, enabled);
    }

    @Override
    public final Slot<Boolean> getEnabled() {
        return enabled;
    }

    @Override
    public final List<Channel> getMembers() {
        return modules;
    }

    @Override
    public final String getName() {
        StringBuilder builder = new StringBuilder("AMM ");
        return Strings.appendSum(index, 1, builder);
    }

    @Override
    public final List<Holder<ProcessorModule>> getMeters() {
        final List<Holder<ProcessorModule>> list;
        final MixerBase base;

        // A new list is built on every call, so the choices follow the channels' current enabled
        // and active flags.
        list = new ArrayList<>();
        list.add(Holder.withCode(0, ProcessorModule.createWithName("None")));

        base = tree;
        for (ProcessorModule module : (List<ProcessorModule>) MixerBase.channelsInRange(base.model.inputBus, base.channels)) {
            // codes are shifted by one so that 0 stays "None"
            if (module.enabled && !module.channelState.active) {
                // This encoding matches AmmSwitchListener, which treats a value v as channel index
                // v - 1. For example, channel index 4 gets code 5.
                list.add(Holder.withCode(module.channelState.index + 1, module));
            }
        }
        return list;
    }
}
