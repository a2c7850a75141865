/*
 * Defines the BBD Delay. reset binds filters, width, delay times, rhythm, distortion, damping and
 * level to slots of the rack's params2 array. The two time controls are switched bindings whose
 * sources are the Global toggle and the module's gain param. The right time is also tied to the
 * link-tap toggle, with the left time as its false source.
 */
package blob.effects17;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory.IntValueBinding;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.levels.OffsetChoiceParam;
import blob.binding7.Slot;
import blob.d5.Option;
import blob.param.curve.FractionLabel;
import blob.param2.EffectFactory;
import blob.rack3.ParamKeys;
import blob.rack.RackBase;
import blob.derived.SwitchedBinding;

public final class BbdDelay extends FxBase {

	public BbdDelay(EffectModule module) {
		super(module);
	}

	@Override
	public final EffectType getCategory() {
		return EffectType.DELAY;
	}

	@Override
	public final String getName() {
		return "BBD Delay";
	}

	@Override
	public final void reset() {
		EffectFactory[] params = ((RackBase)module).params2;
		bindValue(
			"lc",
			new FloatValueBinding(params[5],
				new DelayPanel.LowcutParam("Lowcut")));
		bindValue(
			"hi",
			new FloatValueBinding(params[6],
				new DelayPanel.HighcutParam("Highcut")));
		bindValue(
			"w",
			params[3].createGainParam("Width"));
		Slot linkTaps =
			params[4].createToggle(1, "Link tap");
		bindValue("lt", linkTaps);
		Slot linkDelays = params[16].createToggle(
			1,
			"Global");
		// The Global toggle is bound under GAIN_TARGET_EXACT rather than by name, and it is passed
		// as the switch source to both time bindings.
		bindTyped(ParamKeys.GAIN_TARGET_EXACT, linkDelays);
		SwitchedBinding timeL = new SwitchedBinding<>(
			new FloatValueBinding(params[0], new DelayPanel.TimeParam("L")));
		timeL.setSources(linkDelays, ((RackBase)module).gainParam);
		bindValue("tl", timeL);
		SwitchedBinding timeR = new SwitchedBinding<>(
			new FloatValueBinding(params[1], new DelayPanel.TimeParam("R")));
		// The right time is chained to timeL, so timeL must be built first; the link-tap toggle is
		// its second switch.
		timeR.switchB = linkTaps;
		timeR.falseSource = timeL;
		timeR.setSources(linkDelays, ((RackBase)module).gainParam);
		bindValue("tr", timeR);
		bindValue("bpm", params[13].createToggle(1, "BPM"));
		// Fifteen rhythm choices with codes 0 to 14. DelayPanel.bandIndices needs at least 15
		// entries. Both rhythm controls share this array.
		Option[] options = new Option[15];
		for (int i = 0; i < 15; i++)
			options[i] = new FractionLabel(DelayPanel.bandIndices[i], i);

		bindValue(
			"rL",
			new IntValueBinding(params[14],
				new OffsetChoiceParam("Rhythm L", options, 0)));
		bindValue(
			"rR",
			new IntValueBinding(params[15],
				new OffsetChoiceParam("Rhythm R", options, 0)));
		bindValue(
			"dist",
			params[10].createToggle(1, "Dist"));
		// Damping reuses the cut-filter params: Lo-Damp is a lowcut on slot 8 and Hi-Damp a
		// highcut on slot 7.
		bindValue(
			"ld",
			new FloatValueBinding(params[8],
				new DelayPanel.LowcutParam("Lo-Damp")));
		bindValue(
			"hd",
			new FloatValueBinding(params[7],
				new DelayPanel.HighcutParam("Hi-Damp")));
		// Level runs from 1 to 27 in half steps.
		bindValue(
			"lvl",
			params[2].createRangedParam("Level", 1.0F, 27.0F, 0.5F, false, "", 0, 0.5F, 0));
		// Three damping shapes, each with matching code and value, shared by the low and high
		// damping choices.
		Option[] option2 = {
			new Option("Shelf 3dB", 0, 0),
			new Option("Shelf 12dB", 1, 1),
			new Option("Cut 12dB", 2, 2)};

		bindValue(
			"lds",
			new IntValueBinding(params[11],
				new OffsetChoiceParam("Lo Damp", option2, 0)));
		bindValue(
			"hds",
			new IntValueBinding(params[12],
				new OffsetChoiceParam("Hi Damp", option2, 0)));

	}
}
