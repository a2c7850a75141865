/*
 * Adds one listener to a control according to mode. Mode 0 changes to action layer 0 with prefix
 * "Ch knob-", and mode 1 to action layer 1 with prefix "Ch Button-". Mode 2 adds a channel select
 * with source 1. Other modes add a bus master channel action on the mix level path. The context
 * must be the binding type each mode casts to.
 */
package blob.controlsurface;

import blob.console5.ByteArrayCodec;
import blob.binding3.MixerSurface;
import blob.channel.Channel;
import blob.channel.ChannelSelect;
import blob.commands.CommandFactory;
import blob.control3.Control;
import blob.dynamics2.ParamKeys;
import blob.mapping2.ControlBinding;
import blob.mixer17.ChannelPage;
import blob.surface5.CommandTable;

public final class ChannelKnobAction implements ControlBinding.Callback {
	
	public final int mode;
	public final ControlBinding context;
	
	public ChannelKnobAction(ControlBinding context, int mode) {
		this.mode = mode;
		this.context = context;
	}
	@Override
	public final void apply(Control b) {
		switch (mode) {
		case 0:
			b.addListener(((ButtonLayer.ButtonLayerBinding) context).stateHelper.newActionLayerChange(0, "Ch knob-"));
			break;
		case 1:
			b.addListener(((ChannelPage) context).stateHelper.newActionLayerChange(1, "Ch Button-"));
			break;
		case 2:
			ChannelSelect dyn = (ChannelSelect) ((CommandTable) context).stateHelper.factory.createAction("dynChSelect");
			dyn.source = 1;
			b.addListener(dyn);
			break;
		default:
			CommandFactory factory = ((MixerSurface.ChannelBank) context).stateHelper;
			String path3 = ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.StereoKeys.LEVEL);
			Channel gain = (Channel) factory.factory.createAction("busMasterCh");
			gain.sofEnabled = false;
			gain.setPath(path3);
			b.addListener(gain);
		}
	}
}
