/*
 * Builds an automatic-levelling dynamics unit from the plugin's first five raw routes: threshold
 * on -48 to 0 dB in 0.5 steps, ratio snapped to thirteen fixed values, attack and release labelled
 * in ms, and route 4 as a boolean "auto" slot registered by name. getLevelList returns only the
 * four float parameters, so auto is not among them.
 */
package blob.dynamics10;

import blob.util2.ListUtils;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory;
import blob.binding7.Slot;

import java.util.List;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class AutoLevelUnit extends DynamicsBase {
	public final Slot<Boolean> auto;

	public AutoLevelUnit(DynamicsPlugin sliderBank) {
		super(sliderBank, true, true, true);

		blob.bindings3.FieldFactory factory = sliderBank.rawRoutes[0];
		TextLabel thresholdLabel = new TextLabel(-48.0f, 0.0f, 0.5f, " dB", 1, "Thr", 1.0f);
		setThreshold(new FloatValueBinding(factory, thresholdLabel));

		factory = sliderBank.rawRoutes[1];
		// The ratio slider only takes these graduations, from 1.1 up to 10.
		float[] graduation = {1.1f, 1.2f, 1.3f, 1.5f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 5.0f, 6.0f, 8.0f, 10.0f};
		setRatio(factory.createSlider(graduation, "Ratio"));

		factory = sliderBank.rawRoutes[2];
		FormattedLabel attackLabel = new FormattedLabel(1f, 50.0f, 65.0f, " ms", 1, "Attack", 0.5f);
		setAttack(new FloatValueBinding(factory, attackLabel));

		factory = sliderBank.rawRoutes[3];
		FormattedLabel releaseLabel = new FormattedLabel(100.0f, 4000.0f, 65.0f, " ms", 1, "Release", 0.5f);
		setRelease(new FloatValueBinding(factory, releaseLabel));

		factory = sliderBank.rawRoutes[4];
		this.auto = factory.wrapState(null, 1);
		addSlot("auto", this.auto);
	}

	@Override
	public final List<Slot<Float>> getLevelList() {
		return ListUtils.listOfFour(threshold, ratio, attack, release);
	}
}
