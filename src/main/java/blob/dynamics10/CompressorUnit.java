/*
 * Builds a six-parameter compressor from the plugin's raw routes 0 to 5: threshold and ratio on 0
 * to 10 in 0.1 steps, attack as a FAST/MED/SLOW choice, release from 50 to 3000 ms, knee as
 * HARD/SOFT and mode as OLD/NEW. Choices are wrapped in FloatIntBinding wherever a float slot is
 * needed, and getLevelList returns all six in route order.
 */
package blob.dynamics10;

import blob.binding4.FloatIntBinding;
import blob.bindings3.FieldFactory;
import blob.util2.ListUtils;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory;
import blob.items.ThemeSupport;
import blob.binding7.Slot;
import blob.surface.PaflFactory;
import blob.format.SerialHelper;

import java.util.List;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class CompressorUnit extends DynamicsBase {
	/**
	 * Kept as a field because getLevelList wraps it again on every call; the attack choice is not
	 * stored and is reached only through attack.
	 */
	public final FieldFactory.CaseInsensitiveChoice kneeChoice;

	public CompressorUnit(DynamicsPlugin sliderBank) {
		super(sliderBank, true, true, true);
		// Parameter 1: threshold
		PropertyFactory pf = sliderBank.rawRoutes[0];
		ThresholdRange range = new ThresholdRange(0f, 10f, 0.1f, "", 1, "Thr", 1f);
		setThreshold(new FloatValueBinding(pf, range));
		// Parameter 2: ratio slider
		pf = sliderBank.rawRoutes[1];
		setRatio(pf.createRangedParam("Ratio", 0f, 10f, 0.1f, false, "", 1, 0.5f, 0));
		// Parameter 3: attack choice
		pf = sliderBank.rawRoutes[2];
		String[] choiceLabels = {"FAST", "MED", "SLOW"};
		FieldFactory.CaseInsensitiveChoice attackChoice = new FieldFactory.CaseInsensitiveChoice(pf, choiceLabels, new ThemeSupport(28));
		setAttack(new FloatIntBinding(attackChoice));
		// Parameter 4: release slider
		pf = sliderBank.rawRoutes[3];
		setRelease(pf.createRangedParam("Release", 50f, 3000f, 130f, true, " ms", 0, 0.5f, 0));
		// Parameter 5: knee choice
		pf = sliderBank.rawRoutes[4];
		String[] kneeLabels = {"HARD", "SOFT"};
		kneeChoice = new FieldFactory.CaseInsensitiveChoice(pf, kneeLabels, new PaflFactory(24));
		setKnee(new FloatIntBinding(kneeChoice));
		// Parameter 6: MODE choice
		pf = sliderBank.rawRoutes[5];
		String[] modeLabels = {"OLD", "NEW"};
		setModeSlot(new FieldFactory.CaseInsensitiveChoice(pf, modeLabels, new ViewFactoryMode(1)));
	}

	@Override
	public final List<Slot<Float>> getLevelList() {
		// Knee and mode get new FloatIntBinding wrappers on each call, so the list's last two
		// entries are different objects from one call to the next.
		return ListUtils.newArrayList(new Slot[]{threshold, ratio, attack, release,
				new FloatIntBinding(kneeChoice), new FloatIntBinding(mode)});
	}

	public static final class ThresholdRange extends TextLabel {

		@Override
		public final String formatNumber(float value) {
			// Maps the value linearly: 0 gives 10.0, 0.5 gives -5.0 (0.5 × -30 + 10) and 1 gives
			// -20.0 before formatting.
			float v1 = value * -30f + 10f;
			return SerialHelper.formatFixed(v1, 1, false);
		}

		public ThresholdRange(float minValue, float maxValue, float stepSize, String unit,
					   int decimals, String label, float linearity) {
			super(minValue, maxValue, stepSize, unit, decimals, label, linearity);
		}
	}

}
