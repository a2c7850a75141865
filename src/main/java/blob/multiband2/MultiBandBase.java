/*
 * Builds the controls of a multiband compressor with up to four bands from the rack module's
 * params2 slots. Per band i, the threshold, attack, release and gain come from params2[i], [i +
 * 4], [i + 8] and [i + 12]. The crossovers sit in [16] to [18], the packed flags and fields in
 * [19], the slope in [21] and the ratios in [22] and [23]. reset fills the base fields and the
 * bands array.
 */
package blob.multiband2;

import blob.band.BandControl;
import blob.band.EqualizerBand;
import blob.binding4.BitFieldBinding;
import blob.binding4.BitFlagProperty;
import blob.binding4.FloatIntBinding;
import blob.binding4.NotBinding;
import blob.binding4.PropertyFactory;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.RatioCurve;
import blob.dynamics2.ParamKeys;
import blob.effects17.MultiBandCompDevice;
import blob.levels.OffsetChoiceParam;
import blob.levels.IntegerRange;
import blob.levels.LogTimeParam;
import blob.levels.FrequencyParam;
import blob.rack.RackBase;
import blob.binding7.Slot;

import java.util.ArrayList;

public abstract class MultiBandBase extends MultiBandCompDevice {
    public MultiBandBase(RackBase context, int bandCount, MultiBandCompDevice.BandLayoutSpec layout) {
        super(context, bandCount, layout);
    }

    @Override
    public final void reset() {
        RackBase p = (RackBase) this.module;
        slopeControl = new PropertyFactory.IntValueBinding(p.params2[21], new OffsetChoiceParam("Slope", new Option[] {
            new Option("6dB", 0x3d, 0),
            new Option("18dB", 0x3e, 1),
            new Option("24dB", 0x3f, 2),
        }, 0));

        // One crossover fewer than there are bands: 3 bands get the sliders at params2[16] and
        // [17], and 4 bands also get [18].
        ArrayList slidersC = new ArrayList<>(bandCount - 1);
        slidersC.add(new PropertyFactory.FloatValueBinding(p.params2[16], new FrequencyParam(20.0F, 7450.0F)));
        slidersC.add(new PropertyFactory.FloatValueBinding(p.params2[17], new FrequencyParam(48.3F, 18000.0F)));
        if (bandCount == 4) {
            slidersC.add(new PropertyFactory.FloatValueBinding(p.params2[18], new FrequencyParam(117.0F, 18000.0F)));
        }

        // params2[19] packs several controls: flags 1, 2, 4 and 8 enable the bands, flag 256 is
        // soft knee and flag 512 the inverted bypass, and two bit fields hold gain (trim) and time.
        PropertyFactory.IntValueBinding gr = new PropertyFactory.IntValueBinding(p.params2[19], null);
        bypassToggle = new NotBinding(new BitFlagProperty(512, gr));
        softKneeControl = new BitFlagProperty(256, gr);

        // The span -12 to 12 in steps of 0.5 is 48 steps, which equals 0x30.
        trimControl = new FloatIntBinding(new BitFieldBinding(gr, 10, 6,
                new IntegerRange(-12.0F, 12.0F, 0, 0x30, 0.5F, " dB", 1)));

        Slot[] areaSelect = {
            new BitFlagProperty(1, gr),
            new BitFlagProperty(2, gr),
            new BitFlagProperty(4, gr),
            new BitFlagProperty(8, gr),
        };

        timeModeControl = new BitFieldBinding(gr, 4, 3, new SteppedSlider("Time",
                new Option[] {
                    new Option("Peak", 0, 0),
                    new Option("RMS", 1, 1),
                    new Option("Auto Punch", 2, 2),
                    new Option("Auto Opto", 3, 3),
                    new Option("Slow AutoF", 4, 4),
                    new Option("Fast AutoF", 5, 5),
                }));

        PropertyFactory.IntValueBinding amountBits = new PropertyFactory.IntValueBinding(p.params2[22], null);
        PropertyFactory.IntValueBinding ratios = new PropertyFactory.IntValueBinding(p.params2[23], null);

        // A single QuantizedCurve is shared by all four ratio bindings, so converting into any
        // field truncates to a whole number.
        float[] ratioTable = MultiBandCompDevice.RatioTable.ratioTable();
        QuantizedCurve ratioCurve = new QuantizedCurve(RatioCurve.buildOptions(ratioTable), ratioTable);
        // Bands 0 and 1 take their ratio from params2[22] and bands 2 and 3 from params2[23], each
        // pair split by BitFieldBinding at 0 and 8.
        Slot[] gigaPorts = {
            new FloatIntBinding(new BitFieldBinding(amountBits, 0, 8, ratioCurve)),
            new FloatIntBinding(new BitFieldBinding(amountBits, 8, 8, ratioCurve)),
            new FloatIntBinding(new BitFieldBinding(ratios, 0, 8, ratioCurve)),
            new FloatIntBinding(new BitFieldBinding(ratios, 8, 8, ratioCurve)),
        };

        if (bandCount == 3) {
            // duplicate band 3 into band 2 always in 3-band mode
            areaSelect[2] = areaSelect[3];
            gigaPorts[2] = gigaPorts[3];
        }

        // One entry per band; areaSelect and gigaPorts hold four each, which caps bandCount at
        // four.
        bands = new BandControl[bandCount];
        for (int i = 0; i < bands.length; i++) {
            EqualizerBand band = new EqualizerBand(i, bandCount);
            MultiBandCompDevice.BandLayoutSpec l = layout;
            band.lowCutSetting = p.getParam(l.bandIndex(i, bandCount));
            band.highCutSetting = p.getParam(l.sideIndex(i, bandCount));
            // getParam must return a control here, or setting the mapper throws.
            band.highCutSetting.mapper = l.curveFactory();

            // The same ratio binding goes both to the RATIO key and to shelfGain.
            band.setEnabled(areaSelect[i]);
            band.bindTyped(((ParamKeys.CompressorKeys) null).RATIO, gigaPorts[i]);
            band.shelfGain = gigaPorts[i];
            // setSlope gets the threshold param, and setFrequency and setBandwidth get the attack
            // and release times; band 1 reads params2[1], [13], [5] and [9].
            band.setSlope(new PropertyFactory.FloatValueBinding(p.params2[i],
                    new MultiBandCompDevice.ThresholdParam()));
            band.setGain(new PropertyFactory.FloatValueBinding(p.params2[i + 12],
                    new MultiBandCompDevice.BandGainParam()));
            band.setFrequency(new PropertyFactory.FloatValueBinding(p.params2[i + 4],
                    new LogTimeParam(0.3F, 300.0F, "Attack")));
            band.setBandwidth(new PropertyFactory.FloatValueBinding(p.params2[i + 8],
                    new LogTimeParam(50.0F, 2000.0F, "Release")));

            // Only bands below the crossover count get a level slider, so the top band gets none;
            // with 4 bands, bands 0 to 2 use params2[16] to [18].
            if (i < slidersC.size()) {
                band.setLevel((Slot) slidersC.get(i));
            }

            bands[i] = band;
        }
    }

    public static final class QuantizedCurve extends RatioCurve {
        public QuantizedCurve(Option[] options, float[] toLinearTable) {
            super(options, toLinearTable);
        }

        // truncated to a whole step
        @Override
        public final float fromLinear(float d) {
            // The int cast truncates toward zero, so 2.7 becomes 2.0 and -2.7 becomes -2.0.
            return (int) super.fromLinear(d);
        }
    }
}
