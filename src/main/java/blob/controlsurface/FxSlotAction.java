/*
 * Mode 0 changes to action layer 3 and mode 1 to action layer 1, both with prefix "Ch knob-" and
 * from different binding types; other modes add an fx action with rack 0 and parameter -1.
 */
package blob.controlsurface;

import blob.binding3.MixerSurface;
import blob.channel.FxParam;
import blob.control3.Control;
import blob.mapping2.ControlBinding;
import blob.surface5.CommandTable;

public final class FxSlotAction implements ControlBinding.Callback {
	
	public final int mode;
	public final ControlBinding context;
	
	public FxSlotAction(ControlBinding context, int mode) {
		this.mode = mode;
		this.context = context;
	}
	@Override
	public final void apply(Control b) {
		switch (mode) {
		case 0:
			b.addListener(((ButtonLayer.ButtonLayerBinding) context).stateHelper.newActionLayerChange(3, "Ch knob-"));
			break;
		case 1:
			b.addListener(((CommandTable) context).stateHelper.newActionLayerChange(1, "Ch knob-"));
			break;
		default:
			FxParam fx = (FxParam) ((MixerSurface.ChannelBank) context).stateHelper.factory.createAction("fx");
			// Unlike FxBypassAction, the slot index is not set here, so it keeps whatever value
			// createAction gave it.
			fx.rackIndex = 0;
			fx.paramIndex = -1;
			b.addListener(fx);
			break;
		}
	}
}
