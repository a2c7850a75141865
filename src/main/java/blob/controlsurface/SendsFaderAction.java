/*
 * Mode 0 selects layer -127. Mode 1 adds two listeners in order: a sends-on-fader action with
 * index -12, then an action layer change to 0 with prefix "Ch Usr-". Any other mode adds a "spill"
 * action from a channel bank as created.
 */
package blob.controlsurface;

import blob.binding3.MixerSurface;
import blob.channel.SendsFader;
import blob.commands.CommandFactory;
import blob.control3.Control;
import blob.mapping2.ControlBinding;
import blob.surface5.CommandTable;

public final class SendsFaderAction implements ControlBinding.Callback {
	
	public final int mode;
	public final ControlBinding context;
	
	public SendsFaderAction(ControlBinding context, int mode) {
		this.mode = mode;
		this.context = context;
	}
	@Override
	public final void apply(Control b) {
		switch (mode) {
		case 0:
			b.addListener(((ButtonLayer.ButtonLayerBinding) context).stateHelper.newSelectLayer(-127));
			break;
		case 1:
			CommandFactory factory = ((CommandTable) context).stateHelper;
			SendsFader route = (SendsFader) factory.factory.createAction("sendsOnFader");
			route.index = -12;
			b.addListener(route);
			b.addListener(factory.newActionLayerChange(0, "Ch Usr-"));
			break;
		default:
			b.addListener(((MixerSurface.ChannelBank) context).stateHelper.factory.createAction("spill"));
		}
	}
}
