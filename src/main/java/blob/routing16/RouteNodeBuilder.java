/*
 * Turns a channel node into a channel strip whose fader, on switch, optional pan and send tracks
 * are bound to the node's parameter labels. createTrack does all the work. It walks every channel
 * slot of the node's bus and creates one send for each slot position.
 */
package blob.routing16;

import blob.binding4.NotBinding;
import blob.channel13.ChannelNode;
import blob.digico2.DigicoConsole;
import blob.sdconsole.DigicoSdConsole;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.param.curve.ParamCurveSet;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class RouteNodeBuilder extends TrackBuilder<ChannelNode> {


	@Override
	public ChannelStrip createTrack() {
		ChannelStrip result = new ChannelStrip();

		ChannelNode orig = factory;
		String faderLabel = orig.channel.caption();
		ParamCurveSet curves = this.curves;
		result.setFader(bindFloat(faderLabel, curves.decayCurve));
		Slot<Boolean> slot = bindBoolean(orig.channel.placeholderText(), false);
		// The on switch is the inverse of the bound flag. That flag defaults to false, so the on
		// value starts as true.
		result.setOn(new NotBinding(slot));
		// Pan is bound only when entry 0 is present; otherwise the strip has no pan.
		if (orig.hasEntry(0)) {
			String panLabel = orig.channel.altText();
			result.setPan(this.bindFloat(panLabel, curves.tuneCurve));
		}
		ArrayList<SendTrack> list = new ArrayList<>();
		for (ChannelSlot channelSlot : orig.bus.routes) {
			for (int index = 0; index < channelSlot.getSlotCount(); index++) {
				Bus bus = channelSlot.bus;
				int offset = bus.offset;
				int number = bus.id;
				// A send id is bus.offset plus the slot position. For example, a slot on a bus
				// with offset 16 and three positions yields sends 16, 17 and 18.
				SendTrack send = new SendTrack(offset + index);

				String onLabel = orig.channel.groupLabel(bus, index, 0);
				// Send on switches default to true, unlike the strip's own flag.
				Slot<Boolean> onSlot = bindBoolean(onLabel, true);
				send.setOn(onSlot);
				// sends on bus type 5 only get an on switch
				if (number != 5) {
					String slotLabel = orig.channel.shortLabel(bus, index, 0);
					send.setLevel(bindFloat(slotLabel, curves.decayCurve));
					// Pan is added only for positions that the console model reports as stereo for
					// this bus id and position. The cast requires the console's model to be of
					// that console type.
					if (((DigicoSdConsole) (orig.console).model).isStereo(number, index)) {
						String formatLabel = orig.channel.formatValue(index, bus);
						send.setPan(bindFloat(formatLabel, curves.tuneCurve));
					}
				}
				list.add(send);
			}
		}


		result.sends = list.toArray(new SendTrack[0]);
		return result;
	}

	public RouteNodeBuilder(ChannelNode strip) {
		super(strip);
	}
}
