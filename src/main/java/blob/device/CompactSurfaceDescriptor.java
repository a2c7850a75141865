/*
 * Describes a mixer model that reports itself unavailable, sorts at 21 and carries id 8. It offers
 * eight options valued 0 to 7 and hands back a new FollowSoloMode profile on each call. The
 * controller is a DigicoConnector built from the bundle. Each binding index gets one
 * ModeDependentPort in mode 0, which pairs a DigicoConsole session with version 1.0. Version
 * parsing always yields 1.0.
 */
package blob.device;

import blob.d5.Holder;
import blob.devson.DevsonObject;
import blob.digico.DigicoConnector;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.ju.MixerConnection;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.descriptor.Descriptor;
import blob.modes.FollowSoloMode;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

public final class CompactSurfaceDescriptor extends MixerModel {

	static {
		StringDecoder.decode(-25222260861136L);
		StringDecoder.decode(-25239440730320L);
		StringDecoder.decode(-25265210534096L);
		StringDecoder.decode(-25282390403280L);
		StringDecoder.decode(-25299570272464L);
		StringDecoder.decode(-25316750141648L);
		StringDecoder.decode(-25338224978128L);
		StringDecoder.decode(-25359699814608L);
	}
	public CompactSurfaceDescriptor() { super(StringDecoder.decode(-25007512496336L)); }
	@Override public boolean isAvailable() { return false; }
	@Override public int getSortOrder() { return 21; }
	@Override public String getIcon() { return StringDecoder.decode(-25196491057360L); }
	/**
	 * Option values run 0 to 7 in list order. Arrays.asList gives a fixed-size list, so callers
	 * cannot add or remove entries.
	 */
	@Override public List<Option> getOptions() { return Arrays.asList(new Option(StringDecoder.decode(-25020397398224L),0),new Option(StringDecoder.decode(-25037577267408L),1),
			new Option(StringDecoder.decode(-25063347071184L),2),new Option(StringDecoder.decode(-25080526940368L),3),new Option(StringDecoder.decode(-25097706809552L),4),
			new Option(StringDecoder.decode(-25114886678736L),5),new Option(StringDecoder.decode(-25136361515216L),6),new Option(StringDecoder.decode(-25157836351696L),7)); }
	/**
	 * ControlSurfaceDescriptor also returns id 8. The two differ in options, sort order, icon and
	 * profile.
	 */
	@Override public int getId() { return 8; }
	@Override public Descriptor getProfile() { return new FollowSoloMode(); }

	@Override
	public Holder<String>[] getParamKeys() {
		// No parameter keys: an empty array rather than null.
		return new Holder[0];
	}

	@Override
	public NetworkMixerClient createController(DevsonObject bundle, MixerConnection connection) {
		return new DigicoConnector(bundle);
	}

	@Override
	public String getType() {
		return StringDecoder.decode(-25179311188176L);
	}

	@Override
	public Binding[] getHandlers(int i) {
		// Exactly one binding per index. Mode 0 makes the port build a DigicoConsole and accept
		// only version 1.0.
		return new Binding[] { new ModeDependentPort(owner, i, 0) };
	}

	@Override
	public VersionFormat parseValue(String vD) { return new Version(new int[] { 1, 0 }); }

}
