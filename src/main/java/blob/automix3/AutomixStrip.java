/*
 * Attaches automix settings to a channel: a group mode slot and a weight slot, both addressed
 * under the channel label's /automix path. Both are routed to the sink and bound as the first and
 * fourth console settings parameters. A ConfigStore on the same path feeds indexed config values
 * back through onIndexedValue. That method maps a group letter to the mode and a number string to
 * the weight.
 */
package blob.automix3;

import blob.send.ChannelSend;
import blob.mixer27.Channel;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.dispatch2.Sink;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.layer.Log2;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;

/**
 * Назначение модулю параметров automix
 */
public final class AutomixStrip extends Channel.DefaultChannel implements Listener {
    public final Slot<Integer> group;
    public final Slot<Float> weight;

    public AutomixStrip(ProcessorModule s, Sink canon, MixerBase<?> mixer) {
        super(s);
        processor.mapper = new DataFactory(3);

        String cname = s.channelState.label;
        // The group mode defaults to 0, meaning no group; 1 and 2 are the X and Y groups as
        // AutomixGroup maps them.
        group = mixer.dataSource.modeSlot(Log2.join(cname, "/automix/group"), 0, mixer.routing.getCurve("ammMode"));
        canon.route(1, group);
        ConsoleSettingsFactory.bindFirstParam(this, group);
        weight = mixer.dataSource.floatSlot(
                Log2.join(cname, "/automix/weight"),
                0.5f, mixer.routing.getCurve("aWeight"));
        canon.route(1, weight);
        ConsoleSettingsFactory.bindFourthParam(this, weight);
        canon.put(new ConfigStore(Log2.join(cname, "/automix"), this));
    }

    @Override
    public final void onIndexedValue(int statement, String param) {
        if (statement == 1) {
            // Only the first character counts: O selects mode 0, X mode 1 and Y mode 2, and any
            // other letter leaves the mode as it is.
            final char id = param.charAt(0);
            Slot<Integer> s = group;
            if (id == 'O') s.set(0, null);
            else if (id == 'X') s.set(1, null);
            else if (id == 'Y') s.set(2, null);
        } else if (statement == 2) {
            Slot<Float> g = weight;
            // The text is read as a display value and converted through the slot's parameter
            // before it is stored, rather than stored as parsed.
            g.set(g.getParameter().parseDisplayValue(Float.parseFloat(param)), null);
        }
    }

    @Override
    public final ChannelSend getOutput() {
        return processor;
    }
}
