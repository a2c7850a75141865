/*
 * Mode 0 adds a layer scroll action with steps -4, the opposite of ChannelLabelAction mode 0,
 * which uses +4; any other mode selects layer -127 through a CommandTable binding.
 */
package blob.controlsurface;

import blob.channel.ScrollChannel;
import blob.control3.Control;
import blob.mapping2.ControlBinding;
import blob.surface5.CommandTable;

public final class MidiScrollAction implements ControlBinding.Callback {
	
	public final int mode;
	public final ControlBinding context;
	
	public MidiScrollAction(ControlBinding context, int mode) {
		this.mode = mode;
		this.context = context;
	}
	@Override
	public final void apply(Control b) {
		switch (mode) {
		case 0:
			ScrollChannel layerChange = (ScrollChannel) ((ButtonLayer.ButtonLayerBinding) context).stateHelper.factory.createAction("midiScrollLayer");
			layerChange.steps = -4;
			b.addListener(layerChange);
			break;
		default:
			b.addListener(((CommandTable) context).stateHelper.newSelectLayer(-127));
		}
	}
}
