/*
 * Adds listeners to a control by mode: mode 0 scrolls the layer by 4 steps, mode 1 selects layer
 * -128, and other modes attach a chain of label and bus master listeners for a channel bank.
 */
package blob.controlsurface;

import blob.console5.ByteArrayCodec;
import blob.binding3.MixerSurface;
import blob.channel.Channel;
import blob.channel.DynamicChannel;
import blob.channel.ScrollChannel;
import blob.commands.CommandFactory;
import blob.control3.Control;
import blob.dynamics2.ParamKeys;
import blob.mapping2.ControlBinding;
import blob.surface5.CommandTable;

public final class ChannelLabelAction implements ControlBinding.Callback {
	
	public final int mode;
	public final ControlBinding context;
	
	public ChannelLabelAction(ControlBinding context, int mode) {
		this.mode = mode;
		this.context = context;
	}
	@Override
	public final void apply(Control b) {
		switch (mode) {
		case 0:
			ScrollChannel layerChange = (ScrollChannel) ((ButtonLayer.ButtonLayerBinding) context).stateHelper.factory.createAction("midiScrollLayer");
			layerChange.steps = 4;
			b.addListener(layerChange);
			break;
		case 1:
			b.addListener(((CommandTable) context).stateHelper.newSelectLayer(-128));
			break;
		default:
			// Listeners are added in this order: label ref 1 with the select name, bus master on
			// path with select source 1, a dummy, then label refs 1 and 2 with the knob name. Both
			// selectNames and knobNames need at least 17 entries, since index 16 is read.
			MixerSurface.ChannelBank bank = (MixerSurface.ChannelBank) context;
			CommandFactory factory = bank.stateHelper;
			String ch = bank.name;
			b.addListener(factory.newMidiLabelRef(1, ch, bank.selectNames[16]));
			
			// bus master
			String path3 = ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.StereoKeys.ON);
			Channel gain = (Channel) factory.factory.createAction("busMasterCh");
			gain.sofEnabled = false;
			gain.setPath(path3);
			((DynamicChannel) gain).select.source = 1;
			b.addListener(gain);
			
			b.addListener(factory.newDummy());
			String str = bank.knobNames[16];
			b.addListener(factory.newMidiLabelRef(1, ch, str));
			b.addListener(factory.newMidiLabelRef(2, ch, str));
		}
	}
}
