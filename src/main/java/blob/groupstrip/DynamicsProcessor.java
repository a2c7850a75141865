package blob.groupstrip;

import blob.console7.MixerSession;
import blob.dax.DaxProfile;
import blob.display.AbstractStatTable;
import blob.display.BonusStatTable;
import blob.display.ExtendedStatTable;
import blob.dispatch2.ElementFactory;
import blob.ju.MixerConnection;
import blob.mixer20.Bus;
import blob.routing21.Dispatcher;
import blob.strips4.ChannelStrip;
import blob.strips4.SendStrip;
import blob.strips4.StripBuilder;

/**
 * Builds the session's strips: a GroupStrip per bus, all on the session's route table, each with
 * the label table of the console variant; tree builds the extra effect-send strips, which take
 * negative indexes (-1, -2, ...).
 */
public final class DynamicsProcessor extends StripBuilder<MixerSession> {
    public final Dispatcher routes;
    public final SendStrip<MixerSession> tree;

    public DynamicsProcessor(MixerSession session, MixerConnection settings) {
        super(session, settings);
        this.routes = session.layoutModel;
        // Built after super() so that SendStrip receives a fully constructed builder.
        this.tree = new SendStrip<>(this, blob.mixer6.MixerModel.defaultBus, routes);
    }

    /** Variant 2 (the larger layout) and variant 1 have their own label tables. */
    public ElementFactory<AbstractStatTable> createStatTables() {
        final Dispatcher routes = this.routes;
        final DaxProfile profile = (DaxProfile) session.model;
        final int variant = session.context.index;
        return strip -> {
            if (variant == 2) return new ExtendedStatTable(routes, strip, profile);
            if (variant == 1) return new BonusStatTable(routes, strip, profile);
            return new AbstractStatTable(routes, strip, profile);
        };
    }

    @Override
    public ChannelStrip<MixerSession> createStrip(Bus bus) {
        return new GroupStrip(this, bus, routes, createStatTables());
    }
}
