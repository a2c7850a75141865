/*
 * Mode 0 adds a select-layer action with -128 from a ButtonLayerBinding; any other mode adds an fx
 * action from a CommandTable with rack 0, parameter -1 and slot 10.
 */
package blob.controlsurface;

import blob.channel.FxParam;
import blob.control3.Control;
import blob.mapping2.ControlBinding;
import blob.surface5.CommandTable;

public final class FxBypassAction implements ControlBinding.Callback {
	
	public final int mode;
	public final ControlBinding context;
	
	public FxBypassAction(ControlBinding context, int mode) {
		this.mode = mode;
		this.context = context;
	}
	@Override
	public final void apply(Control b) {
		switch (mode) {
		case 0:
			b.addListener(((ButtonLayer.ButtonLayerBinding) context).stateHelper.newSelectLayer(-128));
			break;
		default:
			FxParam fx = (FxParam) ((CommandTable) context).stateHelper.factory.createAction("fx");
			fx.rackIndex = 0;
			fx.paramIndex = -1;
			fx.slotIndex = 10;
			b.addListener(fx);
		}
	}
}
