/*
 * Assembles an Equalizer for one channel strip. Its enable flag comes from the session's
 * display-text key. Each of the four bands holds gain, frequency and Q floats, keyed by the band
 * index through the routing's gain, output and mix curves. After setBands, applyAll(null) runs
 * once before the equalizer is returned.
 */
package blob.channel6;

import blob.param.curve.ParamCurveSet;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.pipeline.BasePipeline;
import blob.dispatch2.Registry;
import blob.dynamics2.FactoryChannel;
import blob.strips4.ChannelStrip;
import blob.binding7.Slot;

/**
 * Builds the four EQ bands for a channel strip.
 *
 * <p>Constructs the {@link Equalizer}, creates four
 * {@link ParametricBand} instances with bound gain/freq/Q
 * slots, and binds the band type of bands 1 and 4.
 */

@SuppressWarnings({"rawtypes", "unused"})
public final class InputGroupBuilder extends FactoryChannel<Equalizer, BasePipeline<?,?>> {
    public InputGroupBuilder(ChannelStrip pipeline) {
        super(pipeline);
    }

    public final Equalizer build() {
        Equalizer eq = new Equalizer(this.factory);
        BasePipeline<?, ?> pipeline = (BasePipeline<?, ?>) this.factory;
        eq.setEnabled(bindBoolean(pipeline.session2.displayText(), false));
        ParametricBand[] bands = new ParametricBand[4];

        for(int i = 0; i < 4; ++i) {
            ParametricBand band = new ParametricBand(i, eq);

            // Band index i keys each label; the second label argument is always 0.
            band.setGain(this.bindFloat(pipeline.session2.spanLabel(i, 0), mixer.routing.gainCurve));
            band.setFreq(this.bindFloat(pipeline.session2.rangeLabel(i, 0), mixer.routing.outputCurve));
            band.setQ(this.bindFloat(pipeline.session2.columnWidthFor(i, 0), mixer.routing.mixCurve));
            Registry registry = this.registry;
            ParamCurveSet curves = this.curves;
            // Only indices 0 and 3 receive a type slot, each through its own curve; indices 1 and
            // 2 get none.
            if (i == 0) {
                // Type slots come from the data source rather than a bind helper, so they are put
                // into the registry here by hand.
                Slot<Integer> type = mixer.dataSource.scopedIntPref(pipeline.session2.pageCountFor(i, 0), 0, curves.getCurve("pB1Type"));
                band.setType(type);
                registry.put(type);
            } else if (i == 3) {
                Slot<Integer> type = mixer.dataSource.scopedIntPref(pipeline.session2.pageCountFor(i, 0), 0, curves.getCurve("pB4Type"));
                band.setType(type);
                registry.put(type);
            }
            bands[i] = band;
        }
        eq.setBands(bands);
        eq.applyAll(null);
        return eq;
    }
}
