package blob.descriptor;

import blob.d5.Holder;
import blob.devson.DevsonObject;
import blob.hd96.DiscoveryService;
import blob.ju.MixerConnection;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.modes.FollowSoloMode;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.profile.ShapeProvider;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

/**
 * Model of series 4, which lists ChainPlugin and mixermodule.MixerModule as shared handlers;
 * ForwardingDevice.forType builds it for console id 3.
 * Its client is the hd96 console's (hd96.DiscoveryService), which reports every console as channel
 * 0 with version "1.24": the version of ShapeProvider variant 1, whose session is
 * model.ConsoleModel. Its name, type and option label stand in no file (empty).
 */
public final class ModuleDescriptor extends MixerModel {

	public ModuleDescriptor() {
		super("");
	}

	@Override
	public final int getId() {
		return 4;
	}

	@Override
	public final int getSortOrder() {
		return 3;
	}

	@Override
	public final String getType() {
		return null;
	}

	@Override
	public final List<Option> getOptions() {
		return Arrays.asList(new Option("", 0));
	}

	@Override
	public final VersionFormat parseValue(String description) {
		return Version.parse(2, 10, description);
	}

	@Override
	public final NetworkMixerClient createController(DevsonObject settings, MixerConnection connection) {
		return new DiscoveryService(settings);
	}

	@Override
	public final Holder<String>[] getParamKeys() {
		return new Holder[0];
	}

	@Override
	public final Binding[] getHandlers(int channelId) {
		return channelId == 0 ? new Binding[] {new ShapeProvider(owner, 0, 1)} : new Binding[0];
	}

	@Override
	public final Descriptor getProfile() {
		return new FollowSoloMode();
	}
}
