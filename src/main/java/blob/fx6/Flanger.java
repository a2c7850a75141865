/*
 * Flanger effect whose reset binds LFO, depth, regenerate, stereo and emulation controls to rack
 * slots. It then builds a derived speed binding that switches between the LFO speed level and a
 * manual speed depending on the LFO mode. The mode selector is kept in a local so the switch can
 * watch it. ManualSpeed supplies the manual scale as a plain linear mapping in milliseconds.
 */
package blob.fx6;

import blob.binding4.PropertyFactory;
import blob.effects4.FxBase;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.rack.RackBase;
import blob.derived.SwitchedBinding;

public final class Flanger extends FxBase {

	public Flanger(EffectModule rack) {
		super(rack);
	}

	@Override
	public final EffectType getCategory() {
		return EffectType.MODULATION;
	}

	@Override
	public final String getName() {
		return "Flanger";
	}

	@Override
	public final void reset() {
		RackBase rack = ((RackBase) module);
		// Option order matters: index 4 is Manual, the value the speed switch below tests for.
		PropertyFactory.IntValueBinding lfoMode = rack.params2[0].createSelectEffect("LFO", new String[] {"Sine", "Half top sine", "Half bottom sine", "Triangle", "Manual"}, 0);
		this.bindValue("lfoMode", lfoMode);
		PropertyFactory.FloatValueBinding lfoSpeed = rack.params2[2].createLevelParam("LFO speed");
		this.bindValue("lfoSpeed", lfoSpeed);
		this.bindValue("stereoSplit", rack.params2[1].createToggle(1, "Stereo split"));
		this.bindValue("stereoSpread", rack.params2[4].createToggle(1, "Stereo spread"));
		this.bindValue("depth", rack.params2[3].createLevelParam("Depth"));
		this.bindValue("regenerate", rack.params2[5].createLevelParam("Regenerate"));
		this.bindValue("emulation",  rack.params2[11].createSelectEffect("Emulation", new String[] {"Ambient", "Vintage", "Wild"}, 1));

		// Slot 12 holds the manual speed and gets no key of its own; it is reached only through
		// the speed switch.
		PropertyFactory.FloatValueBinding lfoHertz = new PropertyFactory.FloatValueBinding(rack.params2[12], new ManualSpeed(1/256F));
		// LFO speed is used unless the LFO mode is "Manual", then the manual speed applies
		SwitchedBinding speedBinding = new SwitchedBinding(lfoSpeed);
		// The condition is equality between lfoMode and 4 encoded by ValueCodec.encodeFloat16, 4
		// being Manual's position in the option list.
		speedBinding.switchB = new blob.binding4.IntEqualityBinding(blob.devson.ValueCodec.encodeFloat16(4F), lfoMode);
		speedBinding.falseSource = lfoHertz;
		this.bindValue("speed", speedBinding);
	}

	public final static class ManualSpeed extends blob.param4.Parameter2 {

		public ManualSpeed(float basicRate) {
			super(basicRate);
		}

		@Override
		public final String formatNumber(float val) {
			return blob.format.SerialHelper.formatFixed(this.denormalize(val), 0, false);
		}

		@Override
		public final String getUnit() {
			return "Manual speed";
		}

		@Override
		public final float fromLinear(float val) {
			return normalize(val);
		}

		@Override
		public final float toLinear(float valN) {
			return denormalize(valN);
		}

		@Override
		public final float normalize(float val) {
			// Linear 0 to 256 mapping: 64 normalizes to 0.25, and 0.25 denormalizes back to 64,
			// which formatValue shows as 64 ms.
			return (val - 0.0F) / 256.0F;
		}

		@Override
		public final float denormalize(float valN) {
			return valN * 256.0F + 0.0F;
		}

		@Override
		public final String formatValue(float valN) {
			return this.formatNumber(valN) + " ms";
		}
	}
}
