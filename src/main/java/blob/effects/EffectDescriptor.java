package blob.effects;

import blob.d5.Holder;
import blob.descriptor.Descriptor;
import blob.devson.DevsonObject;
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
 * The only model of series 11; ForwardingDevice.forType builds it for console id 27.
 * Its name, type, options, firmware format, connection and bindings stand in no file, so like
 * MixerModel.StubModel it has no handlers: decode reports every channel as an unsupported model
 * and getHandler returns null.
 */
public final class EffectDescriptor extends MixerModel {

	public EffectDescriptor() {
		super(null);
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
		return new ArrayList<>();
	}

	@Override
	public final VersionFormat parseValue(String description) {
		return null;
	}

	@Override
	public final NetworkMixerClient createController(DevsonObject settings, MixerConnection connection) {
		return null;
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
