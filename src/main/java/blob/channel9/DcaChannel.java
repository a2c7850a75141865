/*
 * Builds a DCA strip. It has a name section, a parameter factory and a bypass slot; every other
 * section hook returns null. The settings name is "DCA " extended by ParamFactory.appendSum with
 * the strip index and 1. The bypass slot is taken from session.prefs and registered on
 * this.engine, as in ChannelStrip.
 */
package blob.channel9;

import blob.mixer15.TrackBuilder;
import blob.channel.ParamFactory;
import blob.vi.BaseConsole;
import blob.dynamics2.MuteGroups;
import blob.routing21.Dispatcher;
import blob.equalizer3.Equalizer;
import blob.equalizer7.EqualizerModel;
import blob.labels.LabelSource;
import blob.view2.ViewBase;
import blob.mixer20.Bus;
import blob.module.ProcessorModule;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.DelaySection;
import blob.dynamics2.Compressor;
import blob.dynamics2.PreFilterSection;
import blob.equalizer7.EqualizerBase;
import blob.binding7.Slot;
import blob.strips4.StripBuilder;
import blob.util2.Supplier.Mapper;
import blob.dynamicsstrip.ChannelParamsFactory;
import blob.dynamicsstrip.GateBase;

/** DCA strip. */
public final class DcaChannel extends ViewBase<BaseConsole, LabelSource> {

    /**
     * Unlike ChannelStrip's BasicModule, this wraps the session's event bus in an ExtendedModule.
     */
    @Override public final ProcessorModule createOutput() {
        return new ProcessorModule.ExtendedModule(session.connection.eventBus);
    }

    /**
     * appendSum receives the builder already holding "DCA ", so its result carries that prefix
     * ahead of whatever it appends for index and 1.
     */
    @Override public final ChannelSection createSettings() {
        var builder = new StringBuilder("DCA ");
        var name = ParamFactory.appendSum(index, 1, builder);
        return new GateBase(this, name);
    }

    /**
     * Delay, dynamics, post-fader, bus slot, groups, pan and preamp all return null for this
     * strip.
     */
    @Override public final DelaySection createDelay() {
        return null;
    }

    @Override public final Compressor createDynamics() {
        return null;
    }

    @Override public final EqualizerBase createPostFader() {
        return null;
    }

    @Override public final EqualizerModel createBusSlot() {
        return null;
    }

    @Override public final MuteGroups createGroups() {
        return null;
    }

    @Override public final TrackBuilder<?> createFilter() {
        // Unlike ChannelStrip.createFilter, this sets neither fixedLayout nor routeSends on the
        // factory.
        return new ChannelParamsFactory(this);
    }

    @Override public final Equalizer createPan() {
        return null;
    }

    @Override public final PreFilterSection createPreampSource() {
        return null;
    }

    @Override public final Slot<Boolean> createBypass() {
        var db = session.prefs;
        var key = delegate.getGroup();
        var obj = db.booleanPref(key, false);
        engine.put(obj);
        return obj;
    }

    public DcaChannel(StripBuilder owner, Bus source,
               Dispatcher events, Mapper props) {
        super(owner, source, events, props);
    }

}
