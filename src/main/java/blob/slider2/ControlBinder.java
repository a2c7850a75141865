/*
 * Switches a ProcessorModule's eq2 between two equalizers according to a mode index that getIndex
 * exposes. When the index changes to 4, sliderView is installed; any other value installs
 * channelSlider.
 */
package blob.slider2;

import blob.equalizer3.GraphicEq;
import blob.equalizer7.IndexedEqualizer;
import blob.model.DataModelNode;
import blob.dynamics13.ModeSelector;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class ControlBinder
	extends DataModelNode
	implements IndexedEqualizer, Callback {
	public GraphicEq channelSlider;
	public SliderView sliderView;
	public ModeSelector.ModeSetting listener;
	public final ProcessorModule owner;
	@Override
	public final void onValueChanged(Object ii, Object g) {
		// The value is unboxed to an int, so a null index throws instead of choosing an equalizer.
		if ((Integer)ii == 4) {
			owner.setEq2(sliderView);
		} else {
			owner.setEq2(channelSlider);
		}
	}
	@Override
	public final Slot<Integer> getIndex() {
		return listener;
	}
	public ControlBinder(ProcessorModule owner) {
		this.owner = owner;
	}
}
