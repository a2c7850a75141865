package blob.strips3;

import blob.binding4.BooleanIntProperty;
import blob.binding4.NotBinding;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.mixsession.MixerBase;
import blob.dynamics2.ModuleParams;
import blob.param4.Parameter2;
import blob.derived.SwitchedBinding;
import blob.binding7.Slot;

/**
 * Configures the bands of an {@link Equalizer} from path bindings.
 */
public final class BandBuilder extends ModuleParams<MixerBase<?>> {

    /**
     * Source of the paths bound to a band.
     */
    public interface BandSource {
        String lowEdgeStart(int bank);
        String lowEdgeEnd(int bank);
        String highEdgeStart(int bank);
        String highEdgeEnd(int bank);
        String bandFreq(int bank, int b);
        String bandGain(int bank, int b);
        String bandQ(int bank, int b);
        String bandEnable(int bank, int b);
    }

    public final Equalizer    model;
    public final BandSource   source;
    public final boolean      linked;

    public BandBuilder(MixerBase<?> mixer, Equalizer model, BandSource source, boolean linked) {
        super(mixer);
        this.model  = model;
        this.source = source;
        this.linked = linked;
    }

    /**
     * Build the band set for one bank.
     *
     * @param bank  which bank
     * @param section  number of bands
     * @return array of bands, sized to {@code section}
     */
    public ParametricBand[] buildBands(int bank, int section) {
        ParametricBand[] bands = new ParametricBand[section];
        for (int b = 0; b < section; b++) {
            ParametricBand band = new ParametricBand(b, model);
            band.setFreq(bindFloat(source.bandFreq(bank, b), curves.outputCurve));
            band.setGain(bindFloat(source.bandGain(bank, b), curves.inputCurve));
            band.setQ   (bindFloat(source.bandQ(bank, b),    curves.mixCurve));
            // The bound value is inverted before it enables the band.
            Slot<Boolean> raw = bindBoolean(source.bandEnable(bank, b), false);
            // The edge setup below wraps the Q set just above, so it must come after setQ.
            band.setEnabled(new NotBinding(raw));

            if (!linked) {
                if (b == 0) {
                    configureEdge(band, source.lowEdgeStart(bank),
                                         source.lowEdgeEnd(bank), "plos");
                } else if (b == section - 1) {
                    configureEdge(band, source.highEdgeStart(bank),
                                         source.highEdgeEnd(bank), "phis");
                }
            }
            bands[b] = band;
        }
        return bands;
    }

    /** Edge band: Q and band type both follow the start binding. */
    public void configureEdge(ParametricBand band,
                                String startLink, String endLink,
                                String shaperKey) {
        // The same start slot drives both the Q switch and the band type, so they change together.
        Slot<Boolean> start = bindBoolean(startLink, false);
        Slot<Float>   end   = bindFloat  (endLink,   curves.getCurve("lq"));

        // Q switches between the band's own value and the end binding.
        SwitchedBinding<Float> qSwap = new SwitchedBinding<Float>(band.q);
        qSwap.switchB = start;
        qSwap.falseSource = end;
        band.setQ(qSwap);

        // Band type is 1 or 0 depending on the start binding.
        Parameter2 shaper = curves.getCurve(shaperKey);
        band.setType(new BooleanIntProperty(start, 1, 0, shaper));
    }
    }
