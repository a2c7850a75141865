/*
 * Describes a mixer model that reports itself unavailable, sorts at 31 and carries id 8. It offers
 * six options valued 20 to 25 and hands back a new FollowPreset profile on each call. Its
 * controller, its binding and its fixed 1.0 version match CompactSurfaceDescriptor. Each index is
 * bound to a mode-0 ModeDependentPort.
 */
package blob.device;

import blob.digico.DigicoConnector;
import blob.presets9.FollowPreset;
import blob.d5.Holder;
import blob.devson.DevsonObject;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.ju.MixerConnection;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.descriptor.Descriptor;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

public final class ControlSurfaceDescriptor extends MixerModel {

	static {
		StringDecoder.decode(-24689684916432L);
		StringDecoder.decode(-24741224523984L);
		StringDecoder.decode(-24792764131536L);
		StringDecoder.decode(-24870073542864L);
		StringDecoder.decode(-24913023215824L);
		StringDecoder.decode(-24955972888784L);
	}
	public ControlSurfaceDescriptor() { super(StringDecoder.decode(-24298842892496L)); }
	@Override public boolean isAvailable() { return false; }
	@Override public int getSortOrder() { return 31; }
	@Override public String getIcon() { return StringDecoder.decode(-24668210079952L); }
	/**
	 * Option values start at 20 rather than 0 and run to 25 in list order, in a fixed-size list.
	 */
	@Override public List<Option> getOptions() { return Arrays.asList(new Option(StringDecoder.decode(-24333202630864L),20),new Option(StringDecoder.decode(-24384742238416L),21),
			new Option(StringDecoder.decode(-24436281845968L),22),new Option(StringDecoder.decode(-24513591257296L),23),new Option(StringDecoder.decode(-24556540930256L),24),
			new Option(StringDecoder.decode(-24599490603216L),25)); }
	@Override public int getId() { return 8; }
	@Override public Descriptor getProfile() { return new FollowPreset(); }

	@Override
	public Holder<String>[] getParamKeys() {
		// Empty array, not null, so callers can loop over it without a check.
		return new Holder[0];
	}

	@Override
	public NetworkMixerClient createController(DevsonObject bundle, MixerConnection connection) {
		return new DigicoConnector(bundle);
	}

	@Override
	public String getType() {
		return StringDecoder.decode(-24651030210768L);
	}

	@Override
	public Binding[] getHandlers(int i) {
		// A single mode-0 port per index, so the session is a DigicoConsole that accepts version
		// 1.0.
		return new Binding[] { new ModeDependentPort(owner, i, 0) };
	}

	@Override
	public VersionFormat parseValue(String vD) { return new Version(new int[] { 1, 0 }); }

}
