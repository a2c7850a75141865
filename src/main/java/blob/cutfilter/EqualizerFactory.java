/*
 * Builds a sidechain router node whose filter section is a two-band equalizer: a low cut and a
 * high cut. The bypass switch and both cut frequencies are preferences scoped through the settings
 * keys. Each preference is registered and bound before the bands are assembled, and the router
 * receives the finished equalizer last.
 */
package blob.cutfilter;

import blob.binding4.NotBinding;
import blob.strips4.ChannelStrip;
import blob.dispatch2.Registry;
import blob.dynamics2.FactoryChannel;
import blob.dynamics2.SidechainRouter;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.ParametricBand;
import blob.keys.PrefKeys;
import blob.pref.PrefFactory;
import blob.binding7.Slot;

public class EqualizerFactory extends FactoryChannel<SidechainRouter, ChannelStrip<?>> {
    /**
     * Supplies the bypass, low-cut and high-cut key names, each wrapped by scope before it is used
     * as a preference key.
     */
    public final PrefKeys settings;

    public EqualizerFactory(final ChannelStrip<?> channelStrip, final PrefKeys settings) {
        super(channelStrip);
        this.settings = settings;
    }

    public SidechainRouter createNode() {
        final SidechainRouter router = new MinLevelNode(curves.defaultEnvelope);
        final ParametricBand lc,hc;

        final EqualizerSettings eq = new EqualizerSettings();
        final PrefFactory prefFactory = mixer.dataSource;
        final Registry registry = this.registry;

        // The bypass preference defaults to false, so a new node starts with its equalizer
        // enabled.
        final Slot<Boolean> switchPref = prefFactory.booleanPref(settings.scope(settings.bypassKey()), false);
        registry.put(switchPref);
        // The equalizer's enabled state is the negation of the bypass preference. Turning bypass
        // on disables it.
        eq.setEnabled(new NotBinding(switchPref));
        lc = new ParametricBand.NamedBand(0, router, "Lowcut", "LC");

        // The default frequency is passed together with the curve fetched by name, and each cut
        // uses its own curve.
        final Slot<Float> lcFreqPref = prefFactory.scopedFloatPref(settings.scope(settings.lowCutKey()), 10699.0f, curves.getCurve("scLc"));
        registry.put(lcFreqPref);
        lc.setFreq(lcFreqPref);

        hc = new ParametricBand.NamedBand(1, router, "Highcut", "HC");
        final Slot<Float> hcFreqPref = prefFactory.scopedFloatPref(settings.scope(settings.highCutKey()), 56622.0f, curves.getCurve("scHc"));
        registry.put(hcFreqPref);
        hc.setFreq(hcFreqPref);

        // Band positions follow the indexes given to NamedBand: the low cut is 0 and the high cut
        // is 1.
        eq.setBands(new Band[]{lc, hc});

        router.setFilters(eq);

        return router;
    }
}
