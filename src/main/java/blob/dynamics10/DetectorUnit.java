/*
 * Builds a detector unit from the plugin's raw routes 0 to 3: a ThresholdParam threshold, a
 * DepthParam binding kept as detector and also bound under the compressor RANGE key, and Fast and
 * Peak toggles registered by name. getLevelList presents all four as floats, wrapping the toggles
 * in new ToggleFloatProperty objects on every call.
 */
package blob.dynamics10;

import blob.binding4.ToggleFloatProperty;
import blob.binding4.PropertyFactory;
import blob.util2.ListUtils;
import blob.dynamics2.ParamKeys;
import blob.eq3.EqChannelBase;
import blob.eq3.EqChannelModel;
import blob.binding4.PropertyFactory;
import blob.param.DepthParam;
import blob.param.ThresholdParam;
import blob.binding7.Slot;

import java.util.List;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class DetectorUnit extends EqChannelBase<EqChannelModel> {
	public final PropertyFactory.FloatValueBinding detector;
	public final Slot<Boolean> fast;
	public final Slot<Boolean> peak;

	public DetectorUnit(DynamicsPlugin sliderBank) {
		super(sliderBank, true, true, true);

		PropertyFactory factory = sliderBank.rawRoutes[0];
		ThresholdParam param = new ThresholdParam();
		setThreshold(new FloatValueBinding(factory, param));

		factory = sliderBank.rawRoutes[1];
		DepthParam param2 = new DepthParam();
		this.detector = new FloatValueBinding(factory, param2);
		// The same detector binding serves as both the field and the RANGE entry, so a change made
		// through either is seen by both.
		bindTyped(((ParamKeys.CompressorKeys) null).RANGE, this.detector);

		factory = sliderBank.rawRoutes[2];
		this.fast = factory.createToggle(1, "Fast");
		addSlot("fast", this.fast);

		factory = sliderBank.rawRoutes[3];
		this.peak = factory.createToggle(1, "Peak");
		addSlot("peak", this.peak);
	}

	@Override
	public final List<Slot<Float>> getLevelList() {
		return ListUtils.listOfFour(threshold, this.detector,
				new ToggleFloatProperty(this.fast), new ToggleFloatProperty(this.peak));
	}
}
