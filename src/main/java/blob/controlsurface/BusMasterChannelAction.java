/*
 * Adds one listener to a control, picked by mode. Modes 0 and 2 add an action layer change to
 * layer 2 or 0 with prefix "Ch knob-". Mode 1 adds a channel select with source 0. Any other mode
 * adds a bus master channel action on the mix on path. Each mode casts context to a different
 * binding type, so a mode paired with the wrong binding throws ClassCastException.
 */
package blob.controlsurface;

import blob.console5.ByteArrayCodec;
import blob.binding3.MixerSurface;
import blob.channel.Channel;
import blob.channel.DynamicChannel;
import blob.channel.ChannelSelect;
import blob.commands.CommandFactory;
import blob.control3.Control;
import blob.dynamics2.ParamKeys;
import blob.mapping2.ControlBinding;
import blob.mixer17.ChannelPage;
import blob.surface5.CommandTable;

public final class BusMasterChannelAction implements ControlBinding.Callback {
	
	public final int mode;
	public final ControlBinding context;
	
	public BusMasterChannelAction(ControlBinding context, int mode) {
		this.mode = mode;
		this.context = context;
	}
	@Override
	public final void apply(Control b) {
		switch (mode) {
		case 0:
			b.addListener(((ButtonLayer.ButtonLayerBinding) context).stateHelper.newActionLayerChange(2, "Ch knob-"));
			break;
		case 1:
			ChannelSelect dyn = (ChannelSelect) ((ChannelPage) context).stateHelper.factory.createAction("dynChSelect");
			dyn.source = 0;
			b.addListener(dyn);
			break;
		case 2:
			b.addListener(((CommandTable) context).stateHelper.newActionLayerChange(0, "Ch knob-"));
			break;
		default:
			CommandFactory factory = ((MixerSurface.ChannelBank) context).stateHelper;
			String path3 = ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.StereoKeys.ON);
			Channel mute = (Channel) factory.factory.createAction("busMasterCh");
			mute.sofEnabled = false;
			mute.setPath(path3);
			((DynamicChannel) mute).select.source = 1;
			b.addListener(mute);
			break;
		}
	}
}
