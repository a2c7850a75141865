package blob.channel9;

import blob.vi.ConsoleConfig;
import blob.equalizer3.GraphicEq;
import blob.routing21.Dispatcher;
import blob.equalizer7.EqualizerModel;
import blob.dynamics2.MuteGroups;
import blob.mixer20.Bus;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.DelaySection;
import blob.dynamics2.PreFilterSection;
import blob.binding7.Slot;
import blob.strips4.StripBuilder;
import blob.format.SerialHelper;
import blob.util2.Supplier.Mapper;
import blob.dynamicsstrip.BusRouter;
import blob.dynamicsstrip.GateEnableSection;
import blob.dynamicsstrip.GateProcessor;

import java.util.ArrayList;

/** Mix bus strip. */
public class MixBusChannel extends ChannelStrip {

    @Override public BusRouter createBusConfig() {
        BusRouter conf = new BusRouter(this);
        var info = conf.getInfo();
        // Must match the key ChannelStrip.onLayout searches for, or routing listeners are never
        // attached.
        info.key = "busCfg";
        info.name = "Bus Config";
        info.category = 2;
        return conf;
    }

    /**
     * The label uses index + 1, so index 1 is labelled from 2; with stereoBus false that strip
     * returns before owner and enabled are set.
     */
    @Override public ChannelSection createSettings() {
        var number = index + 1;
        var prefixUnit = "Mix";
        var prefix = SerialHelper.pad2(number);
        var name = prefixUnit + ' ' + prefix;
        GateProcessor gate = new GateProcessor(this, name);
        var mixer = session;
        var config = session;
        var stereoBus = config.model.stereoBus;

        // odd mixes are only configured when stereoBus is set
        if (index % 2 != 0 && !stereoBus)
            return gate;

        // Reached for even mixes, and for odd ones when stereoBus is set.
        gate.owner = config;
        gate.channelIndex = position;
        gate.enabled = mixer.prefs.booleanPref(
                delegate.getOwner(), false);
        engine.put(gate.enabled);
        var enabled = gate.enabled;

        // Without stereoBus the gate listens to its own enable slot; with it, an EnableListener
        // inner instance listens.
        if (!stereoBus) {
            enabled.addListener(gate);
        } else {
            var remoteState = gate.new EnableListener();
            enabled.addListener(remoteState);
        }
        return gate;
    }

    @Override public final DelaySection createDelay() {
        var curve = mixer.delayCurve;
        return new GateEnableSection(this, curve);
    }

    @Override public final MuteGroups createGroups() {
        return null;
    }

    @Override public final EqualizerModel createBusSlot() {
        // Enable defaults to off and is registered with put; each level uses route(1, ...).
        GraphicEq obj = new GraphicEq(GraphicEq.DEFAULT);
        var mixer = session;
        var editor = mixer.prefs;
        var d = delegate;
        var label = d.getExtra();
        int i1 = 0;
        Slot<Boolean> enabled = editor.booleanPref(label, false);
        obj.setEnabled(enabled);
        var events = this.engine;
        events.put(enabled);
        ArrayList<Slot<Float>> levels = new ArrayList<>();

        // One level slot per GraphicEq band, each defaulting to 0 on the offset curve.
        for (; i1 < obj.bands.length; i1++) {
            Slot<Float> va = mixer.prefs.floatPref(d.getPrefixAt(i1), 0.0F, this.mixer.offsetCurve);
            levels.add(va);
            events.route(1, va);
        }
        obj.setLevels(levels);
        // Runs after the enable slot and levels are bound, with a null origin.
        obj.applyAll(null);
        return obj;
    }

    @Override public final PreFilterSection createPreampSource() {
        return null;
    }

    public MixBusChannel(StripBuilder owner, Bus source,
                          Dispatcher events, Mapper props) {
        super(owner, source, events, props);
    }

}
