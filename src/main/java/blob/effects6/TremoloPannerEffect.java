/*
 * Maps nine tremolo panner controls onto sends 0 to 8 of the FxProcessor. The envelope block comes
 * first: attack, hold and release on sends 0 to 2 under typed CompressorKeys, then envelope speed
 * and depth on 3 and 4. The phaser puts the same three times at sends 6 to 8. Speed, phase, wave
 * and depth follow on sends 5 to 8 under string keys.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.bindings3.FieldFactory;

public final class TremoloPannerEffect extends FxBase
{
	@Override
	public final EffectType getCategory()
	{
		return EffectType.MODULATION;
	}

	@Override
	public final String getSubtitle()
	{
		return "wing_fx_panner_sm";
	}

	@Override
	public final void reset()
	{
		FxProcessor processor = (FxProcessor)this.module;

		FieldFactory field = processor.sends[0];
		FormattedLabel formattedLabel = new FormattedLabel(10f, 1000f, 200f, " ms", 0, "Attack", 0f);
		PropertyFactory.FloatValueBinding binding = new PropertyFactory.FloatValueBinding(
			field,
			formattedLabel);
		// These are the same typed keys the phaser and mood filter bind, so envelope times are
		// reached the same way across those effects.
		this.bindTyped(((ParamKeys.CompressorKeys)null).ATTACK, binding);

		field = processor.sends[1];
		formattedLabel = new FormattedLabel(10f, 2000f, 200f, " ms", 0, "Hold", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			formattedLabel);
		this.bindTyped(((ParamKeys.CompressorKeys)null).HOLD, binding);

		field = processor.sends[2];
		formattedLabel = new FormattedLabel(10f, 1000f, 200f, " ms", 0, "Release", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			formattedLabel);
		this.bindTyped(((ParamKeys.CompressorKeys)null).RELEASE, binding);

		field = processor.sends[3];
		TextLabel envSpeedLabel = new TextLabel(0f, 100f, 1f, " Hz", 0, "Env. Speed", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			envSpeedLabel);
		// These string keys use underscores, env_speed and env_depth, whereas the phaser's
		// envelope control is keyed envMod.
		this.bindValue("env_speed", binding);

		field = processor.sends[4];
		TextLabel envDepthLabel = new TextLabel(0f, 100f, 1f, " %", 0, "Env. Depth", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			envDepthLabel);
		this.bindValue("env_depth", binding);

		field = processor.sends[5];
		formattedLabel = new FormattedLabel(0.05f, 5f, 200f, " Hz", 0, "Speed", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			formattedLabel);
		this.bindValue("speed", binding);

		field = processor.sends[6];
		// Phase here gets -180 and 180 as its first two arguments, where the phaser's phase label
		// gets 0 and 180.
		TextLabel phaseLabel = new TextLabel(-180f, 180f, 1f, "", 0, "Phase", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			phaseLabel);
		this.bindValue("phase", binding);

		field = processor.sends[7];
		TextLabel waveLabel = new TextLabel(-50f, 50f, 1f, "", 0, "Wave", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			waveLabel);
		this.bindValue("wave", binding);

		field = processor.sends[8];
		TextLabel depthLabel = new TextLabel(0f, 100f, 1f, " %", 0, "Depth", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			depthLabel);
		this.bindValue("depth", binding);
	}

	@Override
	public final String getName()
	{
		return "Tremolo Panner";
	}

	public TremoloPannerEffect(EffectModule module)
	{
		super(module);
	}
}
