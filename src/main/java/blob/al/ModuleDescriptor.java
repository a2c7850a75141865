/*
 * Describes one mixer model. Its name, icon, type and option labels are produced by StringDecoder.
 * It sorts at 18, reports id 6, and exposes 32 mix channel keys, a FollowSoloMode profile and a
 * DiscoveryService controller. Each channel gets a pair of bindings, and version strings are
 * parsed by Version.parse.
 */
package blob.al;

import blob.ju.MixerConnection;
import blob.handlers.DataFactory;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.devson.DevsonObject;
import blob.d5.Holder;
import blob.mixer.discovery.DiscoveryService;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.descriptor.Descriptor;
import blob.modes.FollowSoloMode;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

public final class ModuleDescriptor extends MixerModel {

	// Decoded at class load, results are not kept
	static {
		StringDecoder.decode(-35963974068432L);
		StringDecoder.decode(-36028398577872L);
		StringDecoder.decode(-36088528120016L);
		StringDecoder.decode(-36148657662160L);
		StringDecoder.decode(-36208787204304L);
		StringDecoder.decode(-36277506681040L);
		StringDecoder.decode(-36346226157776L);
		StringDecoder.decode(-36414945634512L);
		StringDecoder.decode(-36479370143952L);
		StringDecoder.decode(-36543794653392L);
		StringDecoder.decode(-36608219162832L);
		StringDecoder.decode(-36672643672272L);
		StringDecoder.decode(-36737068181712L);
		StringDecoder.decode(-36805787658448L);
		StringDecoder.decode(-36874507135184L);
	}

	public ModuleDescriptor() {
		// The decoded model name is passed to the MixerModel constructor.
		super(StringDecoder.decode(-34980426557648L));
	}

	@Override
	public final String getIcon() {
		return StringDecoder.decode(-35044851067088L);
	}

	@Override
	public final int getSortOrder() {
		return 18;
	}

	@Override
	public final Descriptor getProfile() {
		return new FollowSoloMode();
	}

	@Override
	public final String getType() {
		return StringDecoder.decode(-35916729428176L);

	}

	@Override
	public final Holder<String>[] getParamKeys() {
		// A fresh array of 32 holders is built on each call.
		return DataFactory.createMixChannels(32);
	}

	@Override
	public final NetworkMixerClient createController(DevsonObject settings, MixerConnection connection) {
		// The controller is built from the settings object only.
		return new DiscoveryService(settings);
	}

	@Override
	public final Binding[] getHandlers(int channelIndex) {
		// Every channel gets two handlers, variants 0 and 4. The second uses the 3.x version list
		// from FixedChannelModule.
		final ChannelModule pre = new ChannelModule(owner, channelIndex, 0);
		final Binding post = new FixedChannelModule(owner, channelIndex, 4);
		// Only the second binding carries the ap flag; the first keeps its defaults.
		post.settings.putBoolean("ap", true);
		return new Binding[] { pre, post };
	}

	@Override
	public final List<Option> getOptions() {
		// There are thirteen options with values 0 to 12 in order. Every call decodes the labels
		// again and returns a new fixed-size list, so adding or removing elements throws.
		return Arrays.asList(new Option[] { new Option(StringDecoder.decode(-35070620870864L), 0), new Option(StringDecoder.decode(-35130750413008L), 1),
				new Option(StringDecoder.decode(-35190879955152L), 2), new Option(StringDecoder.decode(-35251009497296L), 3),
				new Option(StringDecoder.decode(-35319728974032L), 4), new Option(StringDecoder.decode(-35388448450768L), 5),
				new Option(StringDecoder.decode(-35457167927504L), 6), new Option(StringDecoder.decode(-35521592436944L), 7),
				new Option(StringDecoder.decode(-35586016946384L), 8), new Option(StringDecoder.decode(-35650441455824L), 9),
				new Option(StringDecoder.decode(-35714865965264L), 10), new Option(StringDecoder.decode(-35779290474704L), 11),
				new Option(StringDecoder.decode(-35848009951440L), 12) });
	}

	@Override
	public final VersionFormat parseValue(String str) {
		// Parsing is left entirely to Version.parse with the fixed arguments 2 and 10.
		return Version.parse(2, 10, str);
	}

	@Override
	public final int getId() {
		return 6;
	}
}
