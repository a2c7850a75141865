/*
 * Defines a multiband compressor whose bands each drive an EQ-style response curve. The
 * constructor creates bandCount Band nodes over the plugin's raw fields, gives each band a meter
 * with a value mapping, and lists the bands under a "bands" child. Each Band binds nine
 * consecutive fields to threshold, ratio, attack, release, type, gain, frequency, Q and mode. A
 * band computes its drawn response from its type, frequency, gain and Q, and can reset itself to
 * defaults; applyAll runs that reset on every band.
 */
package blob.dynamics10;

import blob.scales.DecibelRanges;
import blob.send.ChannelSend;
import blob.equalizer3.CurveContext;
import blob.equalizer3.DefaultBandHandler;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.console5.ControlHelpers;
import blob.param4.Parameter2;
import blob.effects16.EffectModelAdapter;
import blob.eq3.EqChannelBase;
import blob.eq3.EqSource;
import blob.bindings3.FieldFactory;
import blob.format.SerialHelper;
import blob.dynamics2.ParamKeys;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.param.curve.FloatMapper;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TableCurve;
import blob.param.curve.TextLabel;
import blob.param.ParamTable;
import blob.response.FilterResponse;
import blob.patching.RoutingFactory;
import blob.band.BandSource;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.equalizer3.GainCalculator;
import blob.layer.Log2;
import blob.text.Strings;
import blob.util2.ListUtils;
import blob.binding7.Slot;
import java.util.Arrays;
import java.util.List;

public final class MultibandCompressor extends EqChannelBase<DynamicsPlugin> implements DefaultBandHandler.BandProvider {
    /**
     * Indexed by band number; its length is the bandCount passed to the constructor.
     */
    public final Band[] bands;

    public MultibandCompressor(DynamicsPlugin plugin, int bandCount) {
        super(plugin, false, true, false);
        // The plugin's single on switch is also passed to every band as its enabled slot, so all
        // bands switch together.
        bindTyped(ParamKeys.ON, plugin.onParam);
        this.bands = new Band[bandCount];
        ListNode bandList = new ListNode();
        bandList.getInfo().key = "bands";
        for (int i = 0; i < bands.length; i++) {
            // With offset 0, band i reads raw fields 9*i through 9*i+8.
            Band band = new Band(plugin, i, bands.length, plugin.table, 0, plugin.onParam);
            if (i == 0) {
                // Band 0 meters through the plugin store. Its mapper is replaced by GainCurve only
                // when there is more than one band, so a single band keeps the store's existing
                // mapper.
                ChannelSend meter = band.meter = plugin.store;
                if (bandCount > 1) {
                    meter.mapper = new GainCurve();
                }
            } else {
                (band.meter = plugin.tileState).mapper = new OverHundred28Curve();
            }
            bandList.addContainerChild(band, false);
            this.bands[i] = band;
        }
        addContainerChild(bandList, false);
    }

    @Override
    public final blob.equalizer3.Band[] getBands2() {
        return bands;
    }

    /**
     * Supplies a RoutingFactory built with 5 as this module's processor mapping.
     */
    @Override
    public final FloatMapper createProcessor() {
        return new RoutingFactory(5);
    }

    @Override
    public final void applyAll(Object obj) {
        // Resets each band in array order, passing obj unchanged to every band.
        for (Band band : bands) {
            band.apply(obj);
        }
    }

    @Override
    public final List<Slot<Float>> getLevelList() {
        // Needs at least one band; with bandCount 0, this index throws
        // ArrayIndexOutOfBoundsException.
        Band first = bands[0];
        return ListUtils.listOfTwo(first.threshold, first.gain);
    }

    /**
     * One band of the multiband compressor. It exposes its controls through the BandSource methods
     * used to draw and reset the band curve.
     */
    public static final class Band extends DataModelNode implements BandSource {
        /**
         * Set by the owning MultibandCompressor after construction, not by this constructor.
         */
        public ChannelSend meter;
        public final Slot<Boolean> enabled;
        public final int index;
        public final int bandCount;
        public final FloatValueBinding threshold;
        public final FloatValueBinding ratio;
        public final FloatValueBinding attack;
        public final FloatValueBinding release;
        public final FloatValueBinding gain;
        public final FloatValueBinding frequency;
        public final FloatValueBinding qFactor;
        public final FieldFactory.CaseInsensitiveChoice filterType;
        public final FieldFactory.CaseInsensitiveChoice mode;

        public Band(EqSource source, int index, int bandCount, ParamTable curves, int offset, Slot<Boolean> enabled) {
            this.enabled = enabled;
            this.index = index;
            this.bandCount = bandCount;
            FieldFactory[] sourceFields = source.getRouteParams();
            // each band owns nine consecutive fields
            int base = index * 9 + offset;
            // Field layout counted from base: +0 threshold, +1 ratio, +2 attack, +3 release, +4
            // type, +5 gain, +6 frequency, +7 Q, +8 mode. For index 1 the base is 9, so gain is
            // field 14 and mode is field 17.
            FieldFactory thresholdField = sourceFields[base];
            Parameter2 thresholdCurve = curves.thresholdCurve;
            this.threshold = new FloatValueBinding(thresholdField, thresholdCurve);
            bindTyped(((ParamKeys.CompressorKeys) null).THRESHOLD, this.threshold);
            FieldFactory ratioField = sourceFields[base + 1];
            // Ratio is limited to seven table values, from 1.2 to 10.
            TableCurve ratioCurve = new TableCurve(new float[]{1.2f, 1.3f, 1.5f, 2.0f, 3.0f, 5.0f, 10.0f}, "", 1, "Ratio", 0.5f);
            this.ratio = new FloatValueBinding(ratioField, ratioCurve);
            bindTyped(((ParamKeys.CompressorKeys) null).RATIO, this.ratio);
            FieldFactory attackField = sourceFields[base + 2];
            AttackRange attackRange = new AttackRange(0.0f, 200.0f, 1.0f);
            this.attack = new FloatValueBinding(attackField, attackRange);
            bindTyped(((ParamKeys.CompressorKeys) null).ATTACK, this.attack);
            FieldFactory releaseField = sourceFields[base + 3];
            ReleaseRange releaseRange = new ReleaseRange(20.0f, 4000.0f, 130.0f, "Release");
            this.release = new FloatValueBinding(releaseField, releaseRange);
            bindTyped(((ParamKeys.CompressorKeys) null).RELEASE, this.release);
            FieldFactory gainField = sourceFields[base + 5];
            Parameter2 gainCurve = curves.inputCurve;
            this.gain = new FloatValueBinding(gainField, gainCurve);
            bindTyped(ParamKeys.GAIN, this.gain);
            FieldFactory frequencyField = sourceFields[base + 6];
            Parameter2 frequencyCurve = curves.outputCurve;
            this.frequency = new FloatValueBinding(frequencyField, frequencyCurve);
            bindTyped(ParamKeys.FREQ, this.frequency);
            FieldFactory qField = sourceFields[base + 7];
            Parameter2 qCurve = curves.mixCurve;
            this.qFactor = new FloatValueBinding(qField, qCurve);
            bindTyped(ParamKeys.Q, this.qFactor);
            FieldFactory typeField = sourceFields[base + 4];
            // Type indices follow this array: 0 OFF, 1 BP, 2 LP6, 3 LP12, 4 HP6, 5 HP12.
            // shouldProcess switches on the same indices.
            String[] types = {"OFF", "BP", "LP6", "LP12", "HP6", "HP12"};
            FieldFactory.ModelWrapper typeCurve = new FieldFactory.ModelWrapper(new SteppedSlider("Type", Option.fromLabels(types)));
            this.filterType = new FieldFactory.CaseInsensitiveChoice(typeField, types, typeCurve);
            bindTyped(ParamKeys.TYPE, this.filterType);
            // The mode choice is low or high and starts at 0.0.
            this.mode = sourceFields[base + 8].createChoice(new String[]{"low", "high"}, "Mode", 0.0f);
            bindTyped(ParamKeys.MODE, this.mode);
        }

        @Override
        public final float getDrawnGain(CurveContext context, blob.equalizer3.Band band, int channel) {
            // Inverts the normalized gain, so a gain that normalizes to 0.25 is drawn at 0.75.
            return 1.0f - context.getGainScale().normalize((Float) gain.get());
        }

        @Override
        public final Slot<Boolean> getEnabled() {
            return enabled;
        }

        @Override
        public final Slot<Integer> getType() {
            return filterType;
        }

        @Override
        public final void apply(Object obj) {
            // Reset order: threshold to normalized 1.0, Q to normalized 0.5, gain to the plain
            // value 0.0, then frequency and type.
            ControlHelpers.setNormalized(threshold, 1.0f, this);
            ControlHelpers.setNormalized(this.qFactor, 0.5f, this);
            ControlHelpers.setValue(gain, 0.0f, this);
            // spread the bands evenly over the frequency range
            float position = (index + 1.0f) / bandCount * 0.88f;
            // Because index + 1.0f is a float, the division is not truncated. With four bands the
            // positions are 0.22, 0.44, 0.66 and 0.88, and the last band always lands at 0.88
            // whatever the count.
            ControlHelpers.setNormalized(frequency, position, this);
            Integer bandPass = 1;
            // Index 1 selects BP from the type labels.
            filterType.set(bandPass, this);
        }

        @Override
        public final boolean shouldProcess(FilterResponse filterResponse, float[] out, blob.equalizer3.Band band, int channel, boolean z) {
            FloatValueBinding frequency = this.frequency;
            Parameter2 frequencyCurve = frequency.info;
            FloatValueBinding gain = this.gain;
            Parameter2 gainCurve = gain.info;
            // Gain and frequency are converted through their own curves before any filter response
            // is computed.
            float gainValue = EffectModelAdapter.convertValue((Float) gain.get(), gainCurve);
            float frequencyValue = EffectModelAdapter.convertValue((Float) frequency.get(), frequencyCurve);
            switch (filterType.get()) {
                // OFF fills the whole output with the converted gain, giving a flat response.
                case 0:
                    Arrays.fill(out, gainValue);
                    return true;
                case 1:
                    FloatValueBinding q = this.qFactor;
                    Parameter2 qCurve = q.info;
                    // BP is the only type that uses Q, and it also passes 1.0 as the last
                    // argument.
                    filterResponse.computeAllPass(frequencyValue, gainValue, EffectModelAdapter.convertValue((Float) q.get(), qCurve), out, 1.0);
                    return true;
                // LP6 and LP12 use the alternate response with 0.9 and 1.01. HP6 and HP12 use the
                // plain response with the same two values.
                case 2:
                    filterResponse.computeRlcResponseAlt(frequencyValue, gainValue, 0.9f, out);
                    return true;
                case 3:
                    filterResponse.computeRlcResponseAlt(frequencyValue, gainValue, 1.01f, out);
                    return true;
                case 4:
                    filterResponse.computeRlcResponse(frequencyValue, gainValue, 0.9f, out);
                    return true;
                case 5:
                    filterResponse.computeRlcResponse(frequencyValue, gainValue, 1.01f, out);
                    return true;
                // Any other type index leaves out untouched and returns false.
                default:
                    return false;
            }
        }

        @Override
        public final void applyBand(blob.equalizer3.Band band, int channel, Object obj) {
            apply(obj);
        }

        @Override
        public final int getIndex() {
            return index;
        }

        @Override
        public final String getName() {
            StringBuilder builder = new StringBuilder("Band ");
            return Strings.appendSum(index, 1, builder);
        }

        @Override
        public final String getShortName() {
            StringBuilder builder = new StringBuilder("B ");
            return Strings.appendSum(index, 1, builder);
        }

        @Override
        public final Slot<Float> getQ() {
            return qFactor;
        }

        @Override
        public final void setEnabled(Slot<Boolean> slot) {
            Log2.setEnabled(this, slot);
        }

        @Override
        public final void setType(Slot<Integer> slot) {
            Log2.setType(this, slot);
        }

        @Override
        public final GainCalculator getGainCalc() {
            // These bands supply no gain calculator, so callers receive null.
            return null;
        }

        @Override
        public final Slot<Float> getGain() {
            return gain;
        }

        @Override
        public final Slot<Float> getFreq() {
            return frequency;
        }

        @Override
        public final ChannelSend getSettings() {
            return meter;
        }

        @Override
        public final float getResponse(CurveContext context, blob.equalizer3.Band band, int channel) {
            // Gives the band's position on the frequency axis by normalizing the current frequency
            // with the context's frequency scale.
            return context.getFreqScale().normalize((Float) frequency.get());
        }

        /**
         * Attack label that passes the denormalized value to formatFixed with 0 and appends " ms";
         * getUnit returns "Attack".
         */
        public static final class AttackRange extends TextLabel {
            public AttackRange(float min, float max, float step) {
                super(min, max, step, 0);
            }

            @Override
            public final String formatValue(float source) {
                return formatNumber(source).concat(" ms");
            }

            @Override
            public final String getUnit() {
                return "Attack";
            }

            @Override
            public final String formatNumber(float f) {
                return SerialHelper.formatFixed(denormalize(f), 0, false);
            }
        }

        /**
         * Release label formatted the same way as AttackRange: denormalized, passed to formatFixed
         * with 0, then suffixed with " ms".
         */
        public static final class ReleaseRange extends FormattedLabel {
            public ReleaseRange(float min, float max, float step, String name) {
                super(min, max, step, name);
            }

            @Override
            public final String formatValue(float source) {
                return formatNumber(source).concat(" ms");
            }

            @Override
            public final String formatNumber(float f) {
                return SerialHelper.formatFixed(denormalize(f), 0, false);
            }
        }
    }

    /**
     * Adds 1 before converting to decibels, so input 0 converts 1.0 and input 1 converts 2.0.
     */
    public static final class GainCurve implements FloatMapper {
        @Override
        public final float mapValue(float value) {
            return DecibelRanges.toDecibels(value + 1.0f);
        }
    }

    /**
     * Scales by 1/256 before adding 1, so 256 converts 2.0 and 128 converts 1.5.
     */
    public static final class OverHundred28Curve implements FloatMapper {
        @Override
        public final float mapValue(float value) {
            return DecibelRanges.toDecibels((value / 256.0f) + 1.0f);
        }
    }
}
