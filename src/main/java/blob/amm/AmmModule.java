/*
 * Implements a Channel with its own ChannelSend, which uses a DataFactory(3) mapper, and a group
 * holder that starts as null. Mute and gain are rebound through ConsoleSettingsFactory's second
 * and fourth parameter slots, getInput gives null and isActive is fixed at true.
 */
package blob.amm;

import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.pref.ValueHolder;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.send.ChannelSend;
import blob.binding7.Slot;

public final class AmmModule extends DataModelNode implements Channel {
    public final ChannelSend state;
    public final ValueHolder<ChannelGroup> outputs;

    public AmmModule() {
        state = new ChannelSend();
        outputs = new ValueHolder<>(null);

        state.mapper = new DataFactory(3);
    }

    @Override
    public final ChannelSend getOutput() {
        return state;
    }

    @Override
    public final void setGain(Slot<Float> command) {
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
        // Unlike AmmMixerChannel, no selection state is kept, so the module always reports itself
        // active.
        return true;
    }

    @Override
    public final Slot<ChannelGroup> getGroup() {
        return outputs;
    }
}
