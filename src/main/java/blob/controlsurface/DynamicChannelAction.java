/*
 * Adds one listener by mode: mode 0 changes action layer 1 with prefix "Ch knob-". Modes 1 and 2
 * add a channel select with source 1 or 0, taken from different binding types. Other modes add a
 * bus master channel action on the solo path.
 */
package blob.controlsurface;

import blob.binding3.MixerSurface;
import blob.channel.Channel;
import blob.channel.ChannelSelect;
import blob.commands.CommandFactory;
import blob.control3.Control;
import blob.dynamics2.ParamKeys;
import blob.mapping2.ControlBinding;
import blob.mixer17.ChannelPage;
import blob.surface5.CommandTable;

public final class DynamicChannelAction implements ControlBinding.Callback {
	
	public final int mode;
	public final ControlBinding context;
	
	public DynamicChannelAction(ControlBinding context, int mode) {
		this.mode = mode;
		this.context = context;
	}
	@Override
	public final void apply(Control b) {
		switch (mode) {
		case 0:
			b.addListener(((ButtonLayer.ButtonLayerBinding) context).stateHelper.newActionLayerChange(1, "Ch knob-"));
			break;
		case 1:
			ChannelSelect dyn = (ChannelSelect) ((ChannelPage) context).stateHelper.factory.createAction("dynChSelect");
			dyn.source = 1;
			b.addListener(dyn);
			break;
		case 2:
			// Reuses the dyn variable declared in case 1, since a switch body shares one scope.
			dyn = (ChannelSelect) ((CommandTable) context).stateHelper.factory.createAction("dynChSelect");
			dyn.source = 0;
			b.addListener(dyn);
			break;
		default:
			CommandFactory factory = ((MixerSurface.ChannelBank) context).stateHelper;
			String path3 = ParamKeys.SOLO.name;
			Channel mute = (Channel) factory.factory.createAction("busMasterCh");
			mute.sofEnabled = false;
			mute.setPath(path3);
			b.addListener(mute);
		}
	}
}
