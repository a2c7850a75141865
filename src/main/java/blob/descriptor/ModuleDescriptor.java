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
import blob.version.VersionFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of series 4, which lists ChainPlugin and mixermodule.MixerModule as shared handlers;
 * ForwardingDevice.forType builds it for console id 3.
 * Its client is the hd96 console's (hd96.DiscoveryService). Its name, type, options, firmware
 * format and bindings stand in no file, so like
 * MixerModel.StubModel it has no handlers: decode reports every channel as an unsupported model
 * and getHandler returns null.
 */
public final class ModuleDescriptor extends MixerModel {

	public ModuleDescriptor() {
		super(null);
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
		return new ArrayList<>();
	}

	@Override
	public final VersionFormat parseValue(String description) {
		return null;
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
		return new Binding[0];
	}

	@Override
	public final Descriptor getProfile() {
		return new FollowSoloMode();
	}
}
