/*
 * Describes the DM7 console model: sort position, icon, id, type key, profile, 48 channel
 * parameter keys and two model variants. It builds the network controller from stored settings
 * plus the connection state, supplies channel handlers per mixer index, and parses firmware
 * version strings.
 */
package blob.yamaha3;

import blob.ju.MixerConnection;
import blob.descriptor.Descriptor;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.devson.DevsonObject;
import blob.dm72.Dm7Device;
import blob.handlers.DataFactory;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.d5.Holder;
import blob.profile.ChannelProvider;
import blob.modes.FollowSoloMode;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

public final class YamahaDm7Device extends MixerModel {
	public YamahaDm7Device() {
		super("DM7");
	}

	@Override
	public final int getSortOrder() {
		return 20;
	}

	@Override
	public final String getIcon() {
		return "yam_dm7";
	}

	@Override
	public final int getId() {
		return 5;
	}

	@Override
	public final Descriptor getProfile() {
		return new FollowSoloMode();
	}

	@Override
	public final String getType() {
		return "yamaha-dm7";
	}

	@Override
	public final Holder<String>[] getParamKeys() {
		int channelCount = 48;
		return DataFactory.createMixChannels(channelCount);
	}

	@Override
	public final NetworkMixerClient createController(DevsonObject devson, MixerConnection connection) {
		// For a valid connection, "sm" is set to true in the settings before the device is built
		// from them, so the controller sees the flag.
		if (connection.valid) {
			devson.putBoolean("sm", true);
		}
		
		return new Dm7Device(devson);
	}

	@Override
	public final Binding[] getHandlers(int mixerIndex) {
		// Index -1 yields no handlers. Any other index yields a single ChannelProvider for that
		// index.
		if (mixerIndex == -1) {
			return new Binding[0];
		}

		return new Binding[]{new ChannelProvider(this.owner, mixerIndex, 2)};
	}

	@Override
	public final List<Option> getOptions() {
		// Option values are 0 for DM7 and 1 for DM7C.
		return Arrays.asList(new Option[]{new Option("DM7", 0), new Option("DM7C", 1)});
	}

	@Override
	public final VersionFormat parseValue(String versionString) {
		// Every "V" is removed before parsing, so "V1.10" is parsed as "1.10".
		var version = Version.parse(2, 10, versionString.replace("V", ""));
		return version;
	}
}
