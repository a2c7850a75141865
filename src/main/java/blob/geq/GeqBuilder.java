/*
 * Builds a GeqNode whose 13 bands are each bound to a parameter code from
 * NetHeaderBase.formatTriple(809, n, index), where index picks the instance. The node's on switch
 * uses n = 1. Eight parametric bands use n = 2 to 33, a low cut and a high cut use 35 to 40, and
 * three notch bands use 41 to 49. Each band reads the curves of the DynamicsBase that suit it.
 * After the bands are set on the node, applyAll(null) runs once.
 */
package blob.geq;

import blob.binding4.NotBinding;
import blob.param4.Parameter2;
import blob.channel.ParamFactory;
import blob.dynamics2.DynamicsBase;
import blob.netheader.NetHeaderBase;
import blob.keys.SceneKeys;
import blob.equalizer3.Band;
import blob.equalizer3.BandHandler;
import blob.equalizer3.DefaultBandHandler;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.routing15.RoutingModel;
import blob.rack3.ParamKeys;

public final class GeqBuilder extends DynamicsBase<GeqNode, RoutingModel>
{
    public final SceneKeys keys;
    /**
     * Passed as the third argument of every formatTriple call, so it selects which instance's
     * parameters the node binds to.
     */
    public final int index;

    public GeqBuilder(RoutingModel mixer, int i)
    {
        super(mixer);
        keys = mixer.sceneKeys;
        index = i;
    }

    public final GeqNode build()
    {
        GeqNode geqNode = new GeqNode(curves.defaultEnvelope);
        // The on switch uses n = 1 and defaults to true, so a new node starts enabled; BYPASS on
        // the next line is its inverse.
        geqNode.setEnabled(bindBoolean(NetHeaderBase.formatTriple(809, 1, index), true));
        geqNode.bindTyped(ParamKeys.BYPASS, new NotBinding(geqNode.enabled));
        // 13 = 8 parametric + 2 cut + 3 notch bands; b counts up through 0..12 and fills every
        // slot.
        ParametricBand[] bands = new ParametricBand[13];
        int j = 0;
        int b = 0;
        while(j < 8)
        {
            ParametricBand band = new ParametricBand(j, geqNode);
            // Parametric band j uses four codes: 4j+2 for the switch, 4j+3 for gain, 4j+4 for
            // frequency and 4j+5 for Q. For j = 0 these are 2, 3, 4 and 5, and for j = 7 they are
            // 30 to 33. The stored switch is wrapped in NotBinding, so a stored true means the
            // band is off.
            band.setEnabled(new NotBinding(bindBoolean(NetHeaderBase.formatTriple(809, j * 4 + 2, index), false)));
            band.setFreq(bindFloat(NetHeaderBase.formatTriple(809, j * 4 + 4, index), curves.outputCurve));
            band.setGain(bindFloat(NetHeaderBase.formatTriple(809, j * 4 + 3, index), curves.getCurve("pgf")));
            band.setQ(bindFloat(NetHeaderBase.formatTriple(809, j * 4 + 5, index), curves.mixCurve));
            bands[b++] = band;
            j++;
        }
        for(int i = 0; i < 2; i++)
        {
            ParametricBand cut;
            if(i == 0)
            {
                cut = new ParametricBand.LowcutBand(geqNode);
            }
            else
            {
                cut = new ParametricBand.HighcutBand(geqNode);
            }
            // Cut band i uses three codes, 3i+35 to 3i+37: 35 to 37 for the low cut and 38 to 40
            // for the high cut. Unlike the parametric bands, this switch is not inverted.
            cut.setEnabled(bindBoolean(NetHeaderBase.formatTriple(809, i * 3 + 35, index), false));
            cut.setFreq(bindFloat(NetHeaderBase.formatTriple(809, i * 3 + 36, index), curves.outputCurve));
            // Each cut band takes its type curve by name, a different one for the low and the high
            // cut.
            Parameter2 curve = curves.getCurve(i == 0 ? "fpqlt" : "fpqht");
            cut.setType(bindInt(NetHeaderBase.formatTriple(809, i * 3 + 37, index), 0, curve));
            bands[b++] = cut;
        }
        for(int i = 0; i < 3; i++)
        {
            // The handler needs the band itself as both its provider and its gain calculator, so
            // the band is built with null and the handler is set right after.
            NotchBand band = new NotchBand(i, null);
            band.handler = new DefaultBandHandler(band, band);
            // Notch band i uses codes 3i+41 to 3i+43, so the three notches take 41 to 43, 44 to 46
            // and 47 to 49.
            band.setEnabled(bindBoolean(NetHeaderBase.formatTriple(809, i * 3 + 41, index), false));
            band.setFreq(bindFloat(NetHeaderBase.formatTriple(809, i * 3 + 42, index), curves.getCurve("nf")));
            band.setQ(bindFloat(NetHeaderBase.formatTriple(809, i * 3 + 43, index), curves.getCurve("nq")));
            bands[b++] = band;
        }
        geqNode.setBands(bands);
        // Runs only after setBands, so the node is applied with all 13 bands in place.
        geqNode.applyAll(null);
        return geqNode;
    }

    /**
     * Serves as its own BandProvider and GainCalculator. It lists only itself as a band and
     * returns fixed numbers: -20 from gainAt, 1 from bandGainAt, 0 from gainAtIndex and 0 as its
     * filter type.
     */
    public static final class NotchBand extends ParametricBand implements DefaultBandHandler.BandProvider, GainCalculator
    {
        @Override
        public final float gainAt(int position, int offset)
        {
            return -20.0f;
        }

        @Override
        public final Band[] getBands2()
        {
            return new Band[]{this};
        }

        @Override
        public final float bandGainAt(int position, Band band, int offset, float value)
        {
            return 1.0f;
        }

        @Override
        public final String getName()
        {
            final StringBuilder sb = new StringBuilder("Notch ");
            // The name is "Notch " followed by whatever ParamFactory.appendSum appends for the
            // band index and 1; the short name uses the same step with "N".
            return ParamFactory.appendSum(index, 1, sb);
        }

        @Override
        public final float gainAtIndex(int position)
        {
            return 0.0f;
        }

        @Override
        public final String getShortName()
        {
            final StringBuilder sb = new StringBuilder("N");
            return ParamFactory.appendSum(index, 1, sb);
        }

        @Override
        public final int getFilterType(int position, Band band)
        {
            return 0;
        }

        public NotchBand(int index, BandHandler handler)
        {
            super(index, handler);
        }
    }
}
