/*
 * Defines a two-voice pitch effect. reset fills a ParamItem-typed container with two VoiceChannel
 * nodes and adds it under the PAGES key. Each voice binds delay, pitch, level and modulation
 * values to its own slots in the rack's params2 array. A shared width gain is bound to slot 8.
 * PitchRange shifts values by a fixed offset in both directions of conversion.
 */
package blob.effects18;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.PropertyFactory;
import blob.param.curve.SteppedCurve;
import blob.devson.ValueCodec;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.levels.DecibelRange;
import blob.model.DataModelNode;
import blob.model.DataModelNode;
import blob.model.TypedContainer;
import blob.param2.EffectFactory;
import blob.rack.RackBase;
import blob.me.DelayTime;

public final class PitchDoublerEffect extends FxBase {
    // Not meant to be called; always throws.
    public PitchDoublerEffect() {
        super((EffectModule) null);
        throw null;
    }

    public PitchDoublerEffect(EffectModule module) {
        super(module);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.PITCH;
    }

    @Override
    public final String getName() {
        return "Pitch Doubler";
    }

    @Override
    public final void reset() {
        TypedContainer voices = new TypedContainer<>(ParamItem.class);
        RackBase rack = (RackBase) this.module;
        // The voice index interleaves the slots: voice 1 uses slots 0, 2, 4, 6, 10 and 12, and
        // voice 2 uses slots 1, 3, 5, 7, 11 and 13.
        DataModelNode voice = new VoiceChannel(rack, 0);
        voice.getInfo().name = "Voice 1";
        voices.addContainerChild(voice, false);
        voice = new VoiceChannel(rack, 1);
        voice.getInfo().name = "Voice 2";
        voices.addContainerChild(voice, false);
        this.addNamed(voices, blob.rack3.ParamKeys.PAGES);
        this.bindValue("w", rack.params2[8].createGainParam("Width"));
    }

    /**
     * To apply values, this class calls Effect.applyDefaults with the voice itself as the target.
     */
    public static final class VoiceChannel extends DataModelNode implements ParamItem {
        @Override
        public final void applyAll(Object value) {
            Effect.applyDefaults(this, value);
        }

        /**
         * Delay time is built from DelayTime(1200, 48000). Level is a decibel range from -100 to 0
         * in 0.5 steps. Pitch runs from -100 to 100 in whole steps through PitchRange.
         */
        public VoiceChannel(RackBase<?> rack, int index) {
            EffectFactory param = rack.params2[index];
            PropertyFactory.FloatValueBinding binding = new PropertyFactory.FloatValueBinding(param, new DelayTime(1200, 48000));
            this.bindValue("t", binding);
            EffectFactory[] params = rack.params2;
            param = params[index + 12];
            binding = new PropertyFactory.FloatValueBinding(param, new PitchDoublerEffect.PitchRange(-100.0F, 100.0F, 1.0F, 0, ""));
            this.bindValue("pitch", binding);
            param = params[index + 2];
            binding = new PropertyFactory.FloatValueBinding(param, new DecibelRange(-100.0F, 0.0F, 0.5F, 1, "Level"));
            this.bindTyped(ParamKeys.LEVEL, binding);
            this.bindValue("modOn", params[index + 10].createToggle(1, "Pitch Mod"));
            this.bindValue("mpR", params[index + 4].createGainParam("Rate"));
            this.bindValue("mpD", params[index + 6].createFloat("Depth", 0.0F, 100.0F, 1.0F, false, "", 0, 0.5F, 0));
        }
    }

    /**
     * A SteppedCurve whose conversions are shifted by ValueCodec.encodeFloat16(0.0F). Its unit
     * always reads "Pitch", whatever unit string the constructor receives.
     */
    public static final class PitchRange extends SteppedCurve {
        public PitchRange(float min, float max, float step, int decimals, String unit) {
            super(min, max, step, decimals, unit);
        }

        @Override
        public final float toLinear(float value) {
            // The same fixed offset is removed here and added back in fromLinear, so the two stay
            // inverses only if both change together.
            return super.toLinear(value - ValueCodec.encodeFloat16(0.0F));
        }

        @Override
        public final float fromLinear(float value) {
            return super.fromLinear(value) + ValueCodec.encodeFloat16(0.0F);
        }

        @Override
        public final String getUnit() {
            return "Pitch";
        }
    }
}
