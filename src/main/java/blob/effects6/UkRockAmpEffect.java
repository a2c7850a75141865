/*
 * Binds a guitar amp's eight knobs, gain through sag, to sends 0 to 7. Each knob is made by
 * SourceFactory.newLabel from its own send and keyed by a lower-case string, and a cab-sim toggle
 * on send 8 comes last. The knobs differ only in label, key and slot, so the order of the blocks
 * fixes which send each knob drives.
 */
package blob.effects6;

import blob.handlers.SourceFactory;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.bindings3.FieldFactory;

public final class UkRockAmpEffect extends FxBase
{
	@Override
	public final EffectType getCategory()
	{
		return EffectType.GUITAR;
	}

	@Override
	public final String getSubtitle()
	{
		return "wing_fx_ukrock_sm";
	}

	@Override
	public final void reset()
	{
		FxProcessor processor = (FxProcessor)this.module;

		FieldFactory field = processor.sends[0];
		RackAmp.RackAmpParam knob = SourceFactory.newLabel(
			"Gain",
			field);
		PropertyFactory.FloatValueBinding binding = new PropertyFactory.FloatValueBinding(
			field,
			knob);
		this.bindValue("gain", binding);

		field = processor.sends[1];
		knob = SourceFactory.newLabel(
			"Bass",
			field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			knob);
		this.bindValue("bass", binding);

		field = processor.sends[2];
		knob = SourceFactory.newLabel(
			"Middle",
			field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			knob);
		this.bindValue("middle", binding);

		field = processor.sends[3];
		knob = SourceFactory.newLabel(
			"Treble",
			field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			knob);
		this.bindValue("treble", binding);

		field = processor.sends[4];
		knob = SourceFactory.newLabel(
			"Presence",
			field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			knob);
		this.bindValue("presence", binding);

		field = processor.sends[5];
		knob = SourceFactory.newLabel(
			"Master",
			field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			knob);
		this.bindValue("master", binding);

		field = processor.sends[6];
		knob = SourceFactory.newLabel(
			"Output",
			field);
		// This knob is labelled Output but bound under the key outGain, so label and key cannot be
		// assumed to match.
		binding = new PropertyFactory.FloatValueBinding(
			field,
			knob);
		this.bindValue("outGain", binding);

		field = processor.sends[7];
		knob = SourceFactory.newLabel(
			"SAG",
			field);
		binding = new PropertyFactory.FloatValueBinding(
			field,
			knob);
		this.bindValue("sag", binding);

		field = processor.sends[8];
		// Cab Sim is a toggle built by the send itself through createToggle with 1, not a float
		// binding like the knobs above.
		this.bindValue("cabSim", field.createToggle(
			1,
			"Cab Sim"));
	}

	@Override
	public final String getName()
	{
		return "UK Rock Amp";
	}

	public UkRockAmpEffect(EffectModule module)
	{
		super(module);
	}
}
