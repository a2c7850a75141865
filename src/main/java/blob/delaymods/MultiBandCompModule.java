/*
 * Three-band compressor model. reset binds trim and knee, builds two crossover controls, then
 * builds one EqualizerBand per band, each wired to its own block of bank slots for threshold,
 * ratio, attack, release, enable and solo. The bands sit under a list node keyed "bands" and are
 * exposed through getBands. getBands returns null until reset has run, because the array is only
 * created there.
 */
package blob.delaymods;

import java.util.ArrayList;

import blob.band.BandControl;
import blob.band.EqualizerBand;
import blob.band.EqualizerModel;
import blob.binding.EffectType;
import blob.binding4.NotBinding;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.dynamics2.ParamKeys;
import blob.model.ListNode;
import blob.pref.ValueHolder;
import blob.binding7.Slot;
import blob.param.curve.NamedLinearCurve;
import blob.param.curve.SegmentedCurve.Segment;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.IntRangeParam;
import blob.pitch.ReverbParamFactory;

public final class MultiBandCompModule extends EffectModule<EffectBase> implements EqualizerModel {
    public FloatValueBinding trimParam;
    public FloatValueBinding kneeParam;
    /** The upper crossover, between the middle and high bands. */
    public FloatValueBinding highParam;
    public EqualizerBand[] bands;

    @Override
    public final void reset() {
        final EffectBase module = this.module;
        this.bindValue("trim", this.trimParam = module.bank[3].createRangedParam("Trim", -72.0F, 12.0F, 1.0F, false, " dB", 0, 0.8F, 0));
        // The crossovers are kept in order, lower then upper. Bands 0 and 1 later take them as
        // their level, and band 2 gets none because the list holds only two entries.
        ArrayList list = new ArrayList(2);
        list.add(module.bank[4].createIntParam("X-Over", 21.2F, 8000.0F, 0, 104, true, " Hz", 0, 0.0F));
        list.add(module.bank[5].createIntParam("X-Over", 21.2F, 8000.0F, 0, 104, true, " Hz", 0, 0.0F));
        this.highParam = (FloatValueBinding) list.get(1);
        this.bindValue("knee", this.kneeParam = module.bank[6].createIntParam("Knee", 0.0F, 5.0F, 0, 5, false, "", 0, 0.0F));
        this.bands = new EqualizerBand[3];
        ListNode bandContainer = new ListNode();
        bandContainer.getModel().key = "bands";

        for(int index = 0; index < this.bands.length; ++index) {
            // Each band owns six consecutive parameters starting at 8
            int channelIndex = index * 6;
            int channelCount = this.bands.length;
            EqualizerBand band = new EqualizerBand(index, channelCount);
            band.highCutSetting = module.getParam(index);
            // Gain sits outside the six-slot block, on bank slot 0, 1 or 2 by band index.
            band.setGain(module.bank[index].createIntParam("Gain", -12.0F, 12.0F, -120, 120, false, " dB", 1, 0.5F));
            band.setSlope(module.bank[channelIndex + 8].createRangedParam("Thr", -54.0F, 0.0F, 1.0F, false, " dB", 0, 1.0F, 0));
            ReverbParamFactory strategy = module.bank[channelIndex + 9];
            // Read as start, end and step, these segments give 3+2+1+4+2+2+2 = 16 steps, which
            // matches the raw range 0..16 given to RatioScale below. Changing a segment needs that
            // bound changed too.
            Segment[] segments = new Segment[] {
                    new Segment(1.0F, 1.3F, 0.1F),
                    new Segment(1.3F, 1.7F, 0.2F),
                    new Segment(1.7F, 2.0F, 0.3F),
                    new Segment(2.0F, 4.0F, 0.5F),
                    new Segment(4.0F, 6.0F, 1.0F),
                    new Segment(6.0F, 10.0F, 2.0F),
                    new Segment(10.0F, 30.0F, 10.0F)
            };
            IntRangeParam scale = new RatioScale(segments, 0, 16, "", 0, "Ratio");
            FloatValueBinding param = new FloatValueBinding(strategy, scale);
            band.bindTyped(ParamKeys.CompressorKeys.RATIO, param);
            // The same binding is stored as shelfGain, so the typed ratio key and that field refer
            // to one object.
            band.shelfGain = param;
            band.setFrequency(module.bank[channelIndex + 10].createRangedParam("Attack", 0.0F, 120.0F, 1.0F, false, "", 0, 0.5F, 0));
            strategy = module.bank[channelIndex + 11];
            // The step counts 29+17+31+18+17+35+12+9 sum to 168, the upper raw bound of the
            // release scale below.
            segments = new Segment[]{
                    Segment.ofRange(3.34F, 103.0F, 29),
                    Segment.ofRange(103.0F, 209.0F, 17),
                    Segment.ofRange(209.0F, 803.0F, 31),
                    Segment.ofRange(803.0F, 1740.0F, 18),
                    Segment.ofRange(1740.0F, 3630.0F, 17),
                    Segment.ofRange(3630.0F, 17100.0F, 35),
                    Segment.ofRange(17100.0F, 27700.0F, 12),
                    Segment.ofRange(27700.0F, 42700.0F, 9)
            };
            scale = new IntRangeParam(segments, 0, 168, " ms", 0, "Release");
            param = new FloatValueBinding(strategy, scale);
            band.setBandwidth(param);
            // Slot +12 reaches setEnabled only through a NotBinding wrapper. Slot +13 is bound
            // under the solo key, collapsed, and also kept as bypassed.
            Slot enableSlot = module.bank[channelIndex + 12].wrapState(null, 1);
            band.setEnabled(new NotBinding(enableSlot));
            Slot bypassSlot = module.bank[channelIndex + 13].wrapState(null, 1);
            band.bindValue(ParamKeys.SOLO.name, bypassSlot).setExpanded(false);
            band.bypassed = bypassSlot;
            if (index < list.size()) {
                band.setLevel((Slot) list.get(index));
            }

            // Each band is attached to the list node, and the node itself is added to this module
            // after the loop.
            bandContainer.addContainerChild(band, false);
            this.bands[index] = band;
        }

        this.addContainerChild(bandContainer, false);
    }

    @Override
    public final BandControl[] getBands() {
        return this.bands;
    }

    @Override
    public final Slot<Boolean> getEnabled() {
        return null;
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.MULTI_BAND_COMP;
    }

    @Override
    public final String getName() {
        return "MultiBandComp";
    }

    @Override
    public final Slot<Integer> getType() {
        return ValueHolder.createNumeric(62, new NamedLinearCurve(""));
    }

    public MultiBandCompModule(EffectBase module, int index) {
        super(module, index);
    }
}
