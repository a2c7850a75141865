/*
 * Sets up one AMM channel slot. It creates a mute boolean, a weight float on the "ammWeight"
 * curve, and two integer prefs (group and join), registers each in the owner's registry, and binds
 * mute, weight and enabled to parameter slots through ConsoleSettingsFactory. The enabled holder
 * drives an AmmSwitchListener, which attaches this channel's mute, weight and group to a module on
 * the selected console channel. While attached, it also replaces state with that module's output.
 */
package blob.amm;

import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.wing.ValueListener;
import blob.binding.CommandCallback;
import blob.shared.BindingCallback;
import blob.mixers2.DirectOutMixerConsole;
import blob.console3.ParamLabels;
import blob.dispatch2.Registry;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.pref.ValueHolder;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.send.ChannelSend;
import blob.binding7.Slot;

public final class AmmMixerChannel extends DataModelNode implements Channel {
    /**
     * Written only by AmmSwitchListener. It stays null when no channel is selected or the selected
     * channel has no "amm" container.
     */
    public Channel activeModule;
    /**
     * Starts as a private ChannelSend with a DataFactory(3) mapper, and AmmSwitchListener swaps it
     * for the attached module's output.
     */
    public ChannelSend state;
    /**
     * Holds 0 for "no channel" or a console channel index plus one, as decoded by
     * AmmSwitchListener.
     */
    public final ValueHolder<Integer> enabled;
    public final ValueHolder<ChannelGroup> events;
    public final DirectOutMixerConsole tree;
    public final Slot<Boolean> mute;
    public final Slot<Float> weight;


    public AmmMixerChannel(
            DirectOutMixerConsole owner,
            ParamLabels info,
            int index) {
        enabled = new ValueHolder<>(0);
        events = new ValueHolder<>(null);
        state = new ChannelSend();

        tree = owner;
        state.mapper = new DataFactory(3);

        final Registry registry = owner.registry;

        mute = owner.dataSource.createBoolean(info.getInputLabel(index), false);
        registry.put(mute);
        ConsoleSettingsFactory.bindSecondParam(this, mute);

        weight = owner.dataSource.createFloat(info.getUnitName(index), 0.f, owner.routing.getCurve("ammWeight"));
        registry.put(weight);
        ConsoleSettingsFactory.bindFourthParam(this, weight);

        // The group and join prefs are not kept in fields, and AmmSwitchListener is their only
        // link back to this channel.
        Slot<Integer> group = owner.dataSource.resourcePref(0, info.getGroupName(index));
        registry.put(group);
        Slot<Integer> join = owner.dataSource.resourcePref(0, info.getJoinName(index));
        registry.put(join);

        group.addListener(new ValueListener(2, this));
        join.addListener(new CommandCallback(2, this));
        // The listener takes join as its first slot and group as its second. For example, enabled
        // 0 writes 0 to join, and enabled 5 writes 4 to group.
        enabled.addListener(new AmmSwitchListener(this, join, group));
        ConsoleSettingsFactory.bindThirdParam(this, enabled);
        events.addListener(new BindingCallback(3, this));
    }

    @Override
    public final ChannelSend getOutput() {
        return state;
    }

    @Override
    public final void setGain(Slot<Float> command) {
        // setGain and setMute rebind the same fourth and second slots that the constructor bound
        // to weight and mute.
        ConsoleSettingsFactory.bindFourthParam(this, command);
    }

    @Override
    public final ProcessorModule getInput() {
        return null;
    }

    @Override
    public final void setMute(Slot<Boolean> command) {
        ConsoleSettingsFactory.bindSecondParam(this, command);
    }

    @Override
    public final boolean isActive() {
        // Any non-zero selection counts as active, even when AmmSwitchListener found no "amm"
        // container for it.
        return enabled.value != 0;
    }

    @Override
    public final Slot<ChannelGroup> getGroup() {
        return events;
    }
}
