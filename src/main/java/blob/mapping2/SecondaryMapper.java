/*
 * Controller whose buildItems returns a single MidiClockSource for the device, reports an
 * itemCount of 0 and never has pending work.
 */
package blob.mapping2;

import blob.device5.Device;
import blob.midi2.MidiClockSource;
import blob.notify.AppComponents;

import java.util.ArrayList;

public final class SecondaryMapper extends BaseController {

	@Override
	public final ArrayList buildItems(AppComponents components) {
		ArrayList result = new ArrayList();
		MidiClockSource control = new MidiClockSource(components, this.device);
		result.add(control);
		return result;
	}

	@Override
	public final int itemCount() {
		int itemCount = 0;
		return itemCount;
	}

	@Override
	public final boolean hasPending() {
		return false;
	}

	public SecondaryMapper(Device controller) {
		super(controller);
	}
}
