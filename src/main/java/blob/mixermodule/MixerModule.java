package blob.mixermodule;

import blob.console5.ControlHelpers;
import blob.d5.Holder;
import blob.descriptor.Descriptor;
import blob.devson.DevsonObject;
import blob.discovery.DiscoveryHandler;
import blob.discovery.ProbeFactory;
import blob.ju.MixerConnection;
import blob.mixerdefs.VariantPreset;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.model2.EffectSlot;
import blob.modes.FollowSoloMode;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.presets8.Preset12;
import blob.presets8.Preset16;
import blob.presets8.Preset18;
import blob.profile.ChannelProvider;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

/**
 * Console 2 of series 0, shared into series 4 beside ChainPlugin: found by its /info reply
 * (DiscoveryHandler, OSC over UDP 10024) and run by an X32 client subscribed with /xremotenfb.
 * The model id's channel count picks the page: 12, 16 and 18 give the console4 sessions of the
 * presets x12, x16 and x18. Its name (empty: it also names its storage folder), icon, type and
 * channel keys stand in no file.
 */
public final class MixerModule extends MixerModel {

	public MixerModule() {
		super("");
	}

	@Override
	public final int getId() {
		return 0;
	}

	@Override
	public final int getSortOrder() {
		return 2;
	}

	@Override
	public final String getType() {
		return null;
	}

	@Override
	public final Descriptor getProfile() {
		return new FollowSoloMode();
	}

	@Override
	public final Holder<String>[] getParamKeys() {
		return new Holder[0];
	}

	@Override
	public final NetworkMixerClient createController(DevsonObject settings, MixerConnection connection) {
		return new DiscoveryHandler(settings, new DiscoveryHandler.InfoResponder(ControlHelpers.createWrappingSource(10024), new ProbeFactory(0)));
	}

	/**
	 * The sessions are the default branches of the shared bindings: VariantPreset builds SmallMixer,
	 * ChannelProvider MidMixer and EffectSlot (variant 7, which sets "chRet") console4.MixerBase.
	 */
	@Override
	public final Binding[] getHandlers(int page) {
		if (page == 0) return new Binding[] { new VariantPreset(owner, page, 4) };
		if (page == 1) return new Binding[] { new ChannelProvider(owner, page, 5) };
		if (page == 2) return new Binding[] { new EffectSlot(owner, page, 7) };
		return new Binding[0];
	}

	@Override
	public final VersionFormat parseValue(String version) {
		return Version.parse(5, 10, version);
	}

	@Override
	public final List<Option> getOptions() {
		return Arrays.asList(new Option(new Preset12().getModelName(), 0), new Option(new Preset16().getModelName(), 1),
				new Option(new Preset18().getModelName(), 2));
	}
}
