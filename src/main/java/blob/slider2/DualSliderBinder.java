/*
 * A RouteInsertModel whose resetPair sets both slots to 0, passing the same context object to each
 * set call.
 */
package blob.slider2;

import blob.channel6.RouteInsertModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.binding7.Slot;

public final class DualSliderBinder
	extends RouteInsertModel {
	@Override
	public final void resetPair(Slot<Integer> o0, Slot<Integer> o1, Object oo) {
		Integer zero = 0;
		o0.set(zero, oo);
		o1.set(zero, oo);
	}
	public DualSliderBinder(ProcessorModule processor, MixerBase mixer) {
		super(processor, mixer);
	}
}
