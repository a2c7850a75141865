/*
 * Builds a full dynamics unit from the plugin's raw routes 0 to 5: threshold on -54 to -18 dB,
 * target on -48 to 0 dB, speed from 1 to 50, ratio stepped over five fixed values, hold labelled
 * in seconds, and range on 1 to 15 dB. The range slot doubles as the RANGE binding and as the
 * getBass result, createProcessor hands out a new ModuleFactory on each call, and getLevelList
 * lists every parameter except ratio.
 */
package blob.dynamics10;

import blob.binding4.FloatIntBinding;
import blob.binding4.PropertyFactory;
import blob.util2.ListUtils;
import blob.param.curve.FloatMapper;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.dynamics2.ParamKeys;
import blob.eq3.EqChannelBase;
import blob.eq3.EqChannelModel;
import blob.binding4.PropertyFactory;
import blob.routing.ModuleFactory;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.binding7.Slot;

import java.util.List;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.PropertyFactory.IntValueBinding;

public final class FullDynamicsUnit extends EqChannelBase<EqChannelModel> {
	public final PropertyFactory.FloatValueBinding target;
	public final PropertyFactory.FloatValueBinding speed;
	public final PropertyFactory.FloatValueBinding range;

	public FullDynamicsUnit(DynamicsPlugin sliderBank) {
		super(sliderBank, true, true, true);
		blob.bindings3.FieldFactory factory = sliderBank.rawRoutes[0];
		TextLabel thresholdLabel = new TextLabel(-54.0f, -18.0f, 0.5f, " dB", 1, "Threshold", 1.0f);
		setThreshold(new FloatValueBinding(factory, thresholdLabel));
		factory = sliderBank.rawRoutes[1];
		this.target = ModuleFactory.wrapPair(factory, factory, new TextLabel(-48.0f, 0.0f, 0.5f, " dB", 1, "Target", 1.0f));
		addSlot("target", this.target);
		factory = sliderBank.rawRoutes[2];
		this.speed = ModuleFactory.wrapPair(factory, factory, new TextLabel(1f, 50.0f, 1f, "", 0, "Speed", 0.5f));
		addSlot("speed", this.speed);
		factory = sliderBank.rawRoutes[3];
		// Each Option carries its label, a position from 0 to 4 and a value equal to the label;
		// for example, position 3 is "20" with value 20.
		Option[] options = {
				new Option("2", 0, 2),
				new Option("4", 1, 4),
				new Option("8", 2, 8),
				new Option("20", 3, 20),
				new Option("100", 4, 100)
		};
		SteppedSlider slider = new SteppedSlider("Ratio", options);
		PropertyFactory.IntValueBinding binding = new IntValueBinding(factory, slider);
		// The ratio is an integer binding over the option positions, wrapped so that it fits the
		// float ratio slot.
		setRatio(new FloatIntBinding(binding));
		factory = sliderBank.rawRoutes[4];
		FormattedLabel holdLabel = new FormattedLabel(0.1f, 10.0f, 65.0f, " s", 1, "Hold", 0.5f);
		setHold(new FloatValueBinding(factory, holdLabel));
		factory = sliderBank.rawRoutes[5];
		this.range = ModuleFactory.wrapPair(factory, factory, new TextLabel(1f, 15.0f, 0.5f, " dB", 1, "Range", 0.5f));
		// Bound under the compressor RANGE key; getBass returns this same slot.
		bindTyped(((ParamKeys.CompressorKeys) null).RANGE, this.range);
	}

	@Override
	public final Slot<Float> getBass() {
		return this.range;
	}

	@Override
	public final FloatMapper createProcessor() {
		return new ModuleFactory(26);
	}

	@Override
	public final List<Slot<Float>> getLevelList() {
		return ListUtils.newArrayList(new Slot[]{threshold, this.target, this.speed, hold, this.range});
	}
}
