package blob.compressor2;

import blob.binding4.NotBinding;
import blob.binding7.Slot;
import blob.mixer15.ChannelStrip;
import blob.mixer15.SendTrack;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.sections.ChannelSendControl;
import blob.socket.DeviceStrings;

import java.util.ArrayList;

/**
 * Builds the fader strip of a CompressorModel from its DeviceStrings: fader, pan and mute, then one
 * send per slot of each routed bus that DeviceStrings has send texts for (FX sends, mixes and
 * matrices), each with level, on switch, pan and tap.
 */
public final class ProcessorBuilder extends TrackBuilder<CompressorModel> {

	public ProcessorBuilder(CompressorModel strip) {
		super(strip);
	}

	@Override
	public final ChannelStrip createTrack() {
		CompressorModel strip = this.factory;
		DeviceStrings keys = strip.paramKeys;
		ChannelStrip track = new ChannelStrip();
		track.setFader(bindFloat(keys.caption(), curves.levelCurve));
		track.setPan(bindFloat(keys.altText(), curves.panCurve));
		// The strip is on while its mute is off.
		track.setOn(new NotBinding(bindBoolean(keys.placeholderText(), false)));
		ArrayList<SendTrack> sends = new ArrayList<>();
		for (ChannelSlot slot : strip.location.routes) {
			Bus bus = slot.bus;
			// formatTarget names no send on other buses.
			if (keys.formatTarget(0, bus) == null) continue;
			// FX sends take their tap from the "fxt" curve, mixes and matrices from "mt".
			String tapCurve = bus.id == 2 ? "fxt" : "mt";
			for (int i = 0; i < slot.getSlotCount(); i++) {
				ChannelSendControl send = new ChannelSendControl(bus.offset + i);
				send.setLevel(bindFloat(keys.shortLabel(bus, i, 0), curves.levelCurve));
				send.setOn(bindBoolean(keys.groupLabel(bus, i, 0), true));
				send.setPan(bindFloat(keys.formatValue(i, bus), curves.panCurve));
				send.setTap(bindInt(keys.formatLabel(i, bus), 0, curves.getCurve(tapCurve)));
				send.setBindingsEnabled(true);
				sends.add(send);
			}
		}
		track.sends = sends.toArray(new SendTrack[0]);
		return track;
	}
}
