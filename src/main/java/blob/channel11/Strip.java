/*
 * Builds a channel strip for a mix node: fader, on, and optional pan and stereo slots under the
 * channel name plus suffix, all routed on mode 1. A config store feeds indexed values to the
 * resulting BandControl. When the node has entry 4, ten send faders are added: six mix sends, with
 * pan on the even-numbered ones, and four effect sends whose tap options lack the last position.
 */
package blob.channel11;

import blob.text.Strings;
import blob.format.SerialHelper;
import blob.layer.Log2;
import blob.mixer15.ChannelStrip;
import blob.routing19.SendControl;
import blob.mixer15.SendPosition;
import blob.mixer15.TrackBuilder;
import blob.inputs2.MixNode;
import blob.d5.SteppedSlider;
import blob.config.ConfigStore;
import blob.binding7.Slot;

public final class Strip extends TrackBuilder<MixNode> {
	public static final SteppedSlider tapModes;
	public static final SteppedSlider shortTapModes;

	static {
		// tapModes holds six positions; shortTapModes holds the first five of them and is used by
		// the effect sends.
		SendPosition[] options = { SendPosition.fromIndex(0, 0), SendPosition.fromIndex(2, 1),
				SendPosition.fromIndex(3, 2), SendPosition.fromIndex(4, 3), SendPosition.fromIndex(5, 4),
				SendPosition.fromIndex(6, 5) };
		tapModes = new SteppedSlider("Tap", options);

		options = new SendPosition[] { SendPosition.fromIndex(0, 0), SendPosition.fromIndex(2, 1),
				SendPosition.fromIndex(3, 2), SendPosition.fromIndex(4, 3), SendPosition.fromIndex(5, 4) };
		shortTapModes = new SteppedSlider("Tap", options);
	}

	public final String channelName;
	public final String suffix;

	@Override
	public final ChannelStrip createTrack() {
		// Build the strip parameters, then its send faders
		BandControl track = new BandControl(mixer);

		Slot<Float> fader = prefs.createFloat(Strings.concat(new StringBuilder().append(channelName), suffix, "/fader"),
				0.0f, curves.decayCurve);
		track.setFader(fader);
		registry.route(1, fader);
		Slot<Boolean> onSlot = prefs.createBoolean(channelName + suffix + "/on", true);
		track.setOn(onSlot);
		registry.route(1, onSlot);
		if (fixedLayout) {
			Slot<Float> pan = prefs.createFloat(channelName + suffix + "/pan", 0.5f, curves.tuneCurve);
			track.setPan(pan);
			registry.route(1, pan);
		}
		if (routeSends) {
			Slot<Boolean> pan = prefs.createBoolean(channelName + suffix + "/lr", true);
			track.setStereo(pan);
			registry.route(1, pan);
		}
		registry.put(new ConfigStore(Log2.join(channelName, suffix), track));

		MixNode strip = factory;
		// Without entry 4 the strip gets an empty sends array and no ChannelBand is built.
		if (!strip.hasEntry(4)) {
			track.sends = new SendControl[0];
			return track;
		}

		ChannelBand[] bands = new ChannelBand[10];
		String root = Log2.join(channelName, "/mix/");
		int param = mixer.model.mixBus.offset;
		// Mix send targets count up from the mix bus offset, e.g. offset 8 gives targets 8 to 13.
		// Only even i create a pan slot.
		for (int i = 0; i < 6; i++) {
			// Send keys are one-based: root plus SerialHelper.pad2(1) through toKey(10).
			String num = EqDefaults.builderOf(root).append(SerialHelper.pad2(i + 1)).toString();
			if (i % 2 == 0)
				bands[i] = new ChannelBand(num, strip, param + i, true, () -> tapModes);
			else
				bands[i] = new ChannelBand(num, strip, param + i, false, () -> tapModes);
		}

		param = mixer.model.fxSendBus.offset;
		// Effect sends i = 6 to 9 take targets counting up from the effect send bus offset.
		for (int i = 6; i < 10; i++) {
			String emailKey = EqDefaults.builderOf(root).append(SerialHelper.pad2(i + 1)).toString();
			bands[i] = new ChannelBand(emailKey, strip, param, false, () -> shortTapModes);
			param++;
		}

		track.sends = bands;
		return track;
	}

	public Strip(MixNode node, String key) {
		super(node, 0);
		resolveParams = false;
		channelName = node.descriptor.getLabel();
		suffix = key;
	}
}
