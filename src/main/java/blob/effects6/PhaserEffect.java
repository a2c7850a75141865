/*
 * Maps twelve phaser controls onto sends 0 to 11 of the FxProcessor, each a label paired with its
 * send. Speed and the three envelope times use FormattedLabel and the rest use TextLabel. Attack,
 * hold and release sit at sends 6 to 8 under typed CompressorKeys, and every other control is
 * keyed by a string.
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

public final class PhaserEffect extends FxBase
{
	@Override
	public final EffectType getCategory()
	{
		return EffectType.MODULATION;
	}

	@Override
	public final String getSubtitle()
	{
		return "wing_fx_phaser_sm";
	}

	@Override
	public final void reset()
	{
		FxProcessor processor = (FxProcessor)this.module;

		// The field is reassigned at the start of each block before that block's binding is built.
		// A binding created above its own assignment would attach the control to the previous
		// send.
		FieldFactory field = processor.sends[0];
		FormattedLabel formattedLabel = new FormattedLabel(0.05f, 5f, 200f, " Hz", 0, "Speed", 0f);
		PropertyFactory.FloatValueBinding binding = new PropertyFactory.FloatValueBinding(
			field,
			formattedLabel);
		this.bindValue("speed", binding);

		field = processor.sends[1];
		TextLabel phaseLabel = new TextLabel(0f, 180f, 1f, "", 0,
		    "Phase", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			phaseLabel);
		this.bindValue("phase", binding);

		field = processor.sends[2];
		TextLabel waveLabel = new TextLabel(-50f, 50f, 1f, "", 0, "Wave", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			waveLabel);
		this.bindValue("wave", binding);

		field = processor.sends[3];
		TextLabel rangeLabel = new TextLabel(2f, 98f, 1f, " %", 0, "Range", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			rangeLabel);
		this.bindValue("range", binding);

		field = processor.sends[4];
		TextLabel depthLabel = new TextLabel(0f, 100f, 1f, " %", 0, "Depth", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			depthLabel);
		this.bindValue("depth", binding);

		field = processor.sends[5];
		TextLabel envModLabel = new TextLabel(-100f, 100f, 1f, " %", 0, "Env. Mod", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			envModLabel);
		this.bindValue("envMod", binding);

		field = processor.sends[6];
		formattedLabel = new FormattedLabel(10f, 1000f, 200f, " ms", 0, "Attack", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			formattedLabel);
		// These three use the same CompressorKeys constants as the mood filter and tremolo panner,
		// so all three effects expose their envelope times under identical typed keys.
		this.bindTyped(
			((ParamKeys.CompressorKeys)null).ATTACK,
			binding);

		field = processor.sends[7];
		formattedLabel = new FormattedLabel(10f, 2000f, 200f, " ms", 0, "Hold", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			formattedLabel);
		this.bindTyped(
			((ParamKeys.CompressorKeys)null).HOLD,
			binding);

		field = processor.sends[8];
		formattedLabel = new FormattedLabel(10f, 1000f, 200f, " ms", 0, "Release", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			formattedLabel);
		this.bindTyped(
			((ParamKeys.CompressorKeys)null).RELEASE,
			binding);

		field = processor.sends[9];
		// Mix here is an ordinary TextLabel on send 9. The Oilcan and Ultratap delays instead bind
		// MIX to the processor's mixLevel.
		TextLabel mixLabel = new TextLabel(0f, 100f, 1f, " %", 0, "Mix", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			mixLabel);
		this.bindValue("mix", binding);

		field = processor.sends[10];
		TextLabel stagesLabel = new TextLabel(2f, 12f, 1f, "", 0, "Stages", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			stagesLabel);
		this.bindValue("stages", binding);

		field = processor.sends[11];
		// Reso is the last control, on send 11. Sends 0 to 11 are all taken, so a new control
		// would need send 12.
		TextLabel resoLabel = new TextLabel(0f, 80f, 1f, "", 0, "Reso.", 0f);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			resoLabel);
		this.bindValue("reso", binding);
	}

	@Override
	public final String getName()
	{
		return "Phaser";
	}

	public PhaserEffect(EffectModule module)
	{
		super(module);
	}
}
