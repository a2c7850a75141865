package blob.mixer15;

import blob.binding4.NullSafeDelegate;
import blob.channel15.ChannelConfig;
import blob.dynamics2.FactoryChannel;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;

public abstract class TrackBuilder<T extends
		blob.strips4.ChannelStrip
		<?>> extends FactoryChannel<ChannelStrip, T> {
	public boolean fixedLayout;
	public boolean routeSends;
	public boolean resolveParams = false;

	public TrackBuilder(T builder) {
		super(builder);
	}

	public final ChannelStrip build() {
		ChannelStrip channelstrip = createTrack();
		// Only on, pan, fader and stereo are wrapped; mute and muteLevel keep their raw slots.
		if (resolveParams) {
			channelstrip.setOn(NullSafeDelegate.of(channelstrip.on));
			channelstrip.setPan(NullSafeDelegate.of(channelstrip.pan));
			channelstrip.setFader(NullSafeDelegate.of(channelstrip.fader));
			channelstrip.setStereo(NullSafeDelegate.of(channelstrip.stereo));
		}
		// Sends are handled after the strip's own slots, and only when the factory builds for
		// restricted access (preview); routeSends is the strip's stereo flag, not send routing.
		if (factory.preview)
			resolveSends(channelstrip);
		return channelstrip;
	}

	// gives every send that its bus does not accept null-safe values
	public void resolveSends(ChannelStrip result) {
		for (SendTrack send : result.sends) {
			MixerBase<?> mixer = session;
			Bus bus = mixer.model.findBusAt(send.index);
			// Offset inside the bus, passed to accepts together with the bus.
			int family = send.index - bus.offset;
			boolean matches = factory.settings.matchesTarget(bus, family, mixer.model);
			if (!matches) send.resolveValues();
		}
	}

	public abstract ChannelStrip
	createTrack();

	public TrackBuilder(blob.strips4.ChannelStrip builder, int unused) {
		super(builder);
	}
}
