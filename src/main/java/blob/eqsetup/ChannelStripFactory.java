/*
 * Builds an Equalizer whose band frequency, gain and Q are each a stored float preference mapped
 * through a curve and registered with the registry. The enable flag is bound first. Then two or
 * four bands are made, depending on whether entry 17 is present. Only the first and last bands get
 * a type preference: the first is bounded by ITEM_COUNT and the last by DEFAULT_LEVEL. The bands
 * are installed and applied together at the end.
 */
package blob.eqsetup;

import blob.channel5.ChannelEditor;
import blob.strips4.ChannelStrip;
import blob.param.curve.ParamCurveSet;
import blob.dispatch2.Registry;
import blob.dynamics2.FactoryChannel;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.fxpanel.ObjectFactory;
import blob.netheader.MultiFactory;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.pref.PrefFactory;

public final class ChannelStripFactory extends FactoryChannel<Equalizer, ChannelEditor> {
    public static final ObjectFactory ITEM_COUNT = new ObjectFactory(15);
    public static final MultiFactory DEFAULT_LEVEL = new MultiFactory(10);

    public ChannelStripFactory(ChannelStrip strip) {
        super(strip);
    }

    public final Equalizer create() {
        ChannelEditor editor;
        Equalizer eq = new Equalizer(this.factory);
        editor = this.factory;
        eq.setEnabled(bindFlag(editor.session2.displayText(), false));
        // With entry 17 present there are 2 bands, otherwise 4. With 4 bands, indices 1 and 2 get
        // no type preference.
        int count = editor.hasEntry(17)?2:4;
        ParametricBand[] bands = new ParametricBand[count];
        for (int index = 0; index < count; index++) {
            ParametricBand band = new ParametricBand(index, eq);
            String key = editor.session2.rangeLabel(index, count);
            ParamCurveSet routing = this.curves;
            Parameter2 outputCurve = routing.outputCurve;
            PrefFactory prefs = this.prefs;
            band.setFreq(prefs.defaultFloatPref(key, outputCurve));
            Slot<Float> freq = band.freq;
            Registry registry = this.registry;
            registry.put(freq);
            band.setGain(prefs.defaultFloatPref(editor.session2.spanLabel(index, count), routing.inputCurve));
            registry.put(band.gain);
            band.setQ(prefs.defaultFloatPref(editor.session2.columnWidthFor(index, count), routing.mixCurve));
            registry.put(band.q);
            // count is always 2 or 4, so index 0 and count - 1 never coincide, and no band has its
            // type set twice.
            if (index == 0) {
                band.setType(prefs.intPref(editor.session2.pageCountFor(index, count), 0, ITEM_COUNT));
                registry.put(band.type);
            }

            if (index == count - 1) {
                band.setType(prefs.intPref(editor.session2.pageCountFor(index, count), 0, DEFAULT_LEVEL));
                registry.put(band.type);
            }
            bands[index] = band;
        }
        eq.setBands(bands);
        // applyAll runs only after setBands, so it acts on the complete band array.
        eq.applyAll(null);
        return eq;
    }
}
