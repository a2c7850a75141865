package blob.channel9;

import blob.vi.BaseConsole;
import blob.vi.ConsoleConfig;
import blob.siexp.SiExp2Device;
import blob.routing21.Dispatcher;
import blob.ju.MixerConnection;
import blob.mixer20.Bus;
import blob.strips4.StripBuilder;
import blob.util2.Supplier.Mapper;

import java.util.ArrayList;

/** Strip factory for the virtual mixer console. */
public final class ChannelStripFactory extends StripBuilder<BaseConsole> {

    /** Dispatcher shared by all created strips. */
    public final Dispatcher binder = new Dispatcher();

    public ChannelStripFactory(BaseConsole console, MixerConnection arg) {
        super(console, arg);
        // Which sections each bus carries stands in no file for this console, so every bus gets
        // an empty route list and hasEntry gives false.
        binder.assignRoutes(new ArrayList<>(), console.model);
    }

    /**
     * Matches by identity against the configured buses in order: input, mix, main, DCA; any other
     * bus yields null.
     */
    @Override public final blob.strips4.ChannelStrip<BaseConsole> createStrip(Bus bus) {
        var model = session;
        Mapper section = model.createCache();
        var layout = model.model;
        // Throws ClassCastException for every bus if config is not a ConsoleConfig.
        Bus inputBus = layout.inputBus;
        Dispatcher events = binder;

        if (bus == inputBus) {
            return new ChannelStrip(this, bus, events, section);
        }

        // Checked before mainBus, so if both fields held the same bus it would get a mix strip.
        if (bus == layout.mixBus) {
            return new MixBusChannel(this, bus, events, section);
        }

        if (bus == layout.mainBus) {
            return new MainBusChannel(this, bus, events, section);
        }

        if (bus == layout.dcaBus) {
            return new DcaChannel(this, bus, events, section);
        }

        return null;
    }

}
