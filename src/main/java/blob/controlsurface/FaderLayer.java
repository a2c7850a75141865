/*
 * Defines a surface layout with type code 21. It holds only the base controls, with fader touch
 * elements sorted last, and binds them with a plain ChannelBinder, so it adds no button callbacks
 * of its own.
 */
package blob.controlsurface;

import blob.device5.Device;
import blob.mapping2.ControlBinding;
import blob.notify.AppComponents;

import java.util.ArrayList;
import java.util.Collections;

public class FaderLayer extends ControlSurface {
	
	public FaderLayer(Device device) {
		super((byte) 21, device);
	}
	
	@Override
	public ArrayList buildItems(AppComponents context) {
		ArrayList buttons = new ArrayList();
		addControls(buttons, context);
		Collections.sort(buttons, new TouchFirstComparator());
		return buttons;
	}
	@Override
	public int itemCount() {
		return 3;
	}
	@Override
	public ControlBinding createAction(AppComponents context) {
		return new ChannelBinder(context, host);
	}
}
