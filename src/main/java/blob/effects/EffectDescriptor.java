package blob.effects;

import blob.auxmonitor.MixAccessSession;
import blob.d5.Holder;
import blob.descriptor.Descriptor;
import blob.handlers.DataFactory;
import blob.devson.DevsonObject;
import blob.ju.MixerConnection;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.modes.FollowSoloMode;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.routing23.RoutingBase;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

/**
 * The personal monitor, the only model of series 11; ForwardingDevice.forType builds it for console
 * id 27. Its client, MixAccessSession, takes one mix and reports it as channel 0, which the aux
 * session (RoutingBase mode 1) serves. Its name, type and options stand in no file.
 */
public final class EffectDescriptor extends MixerModel {

	public EffectDescriptor() {
		super("");
	}

	@Override
	public final int getId() {
		return 11;
	}

	@Override
	public final int getSortOrder() {
		return 27;
	}

	@Override
	public final String getType() {
		return null;
	}

	@Override
	public final List<Option> getOptions() {
		// One variant, channel 0, as the client reports every connection.
		return Arrays.asList(new Option("", 0));
	}

	@Override
	public final VersionFormat parseValue(String description) {
		// The aux session's validator is a one-part version.
		return Version.parse(1, 10, description);
	}

	@Override
	public final NetworkMixerClient createController(DevsonObject settings, MixerConnection connection) {
		return new MixAccessSession(settings, connection);
	}

	@Override
	public final Holder<String>[] getParamKeys() {
		// The aux session's model has one mix.
		return DataFactory.createMixChannels(1);
	}

	@Override
	public final Binding[] getHandlers(int channelId) {
		return channelId == 0 ? new Binding[] {new RoutingBase(owner, 0, 1)} : new Binding[0];
	}

	/** Only Personal access is offered: the client takes exactly one mix. */
	@Override
	public final boolean isExperimental() {
		return true;
	}

	@Override
	public final Descriptor getProfile() {
		return new FollowSoloMode();
	}
}
