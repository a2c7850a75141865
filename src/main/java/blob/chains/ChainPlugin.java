/*
 * Supplies the MixerModel overrides for one mixer family: the network client, the profile, version
 * parsing, parameter keys, options and the set of firmware bindings. getHandlers builds the chain
 * bindings in order of their validator ranges, from the newest firmware down to the oldest, then
 * adds two more modules. getHandler takes the first of these.
 */
package blob.chains;

import blob.al.ChannelModule;
import blob.ju.MixerConnection;
import blob.console5.ControlHelpers;
import blob.descriptor.Descriptor;
import blob.devson.DevsonObject;
import blob.x32.DiscoveryClient;
import blob.x32.RequestFactory;
import blob.model2.EffectSlot;
import blob.d5.Holder;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.modes.FollowSoloMode;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.strings.StringDecoder;
import blob.mixer.ModuleFactory;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChainPlugin extends MixerModel {
	
	static {
		StringDecoder.decode(-34452145580240L);
	}
	
	public ChainPlugin() {
		super(StringDecoder.decode(-34258872051920L));
	}

	@Override
	public final int getId() {
		return 0;
	}

	@Override
	public final String getIcon() {
		return StringDecoder.decode(-34293231790288L);
	}

	@Override
	public final int getSortOrder() {
		return 0;
	}

	@Override
	public final NetworkMixerClient createController(DevsonObject settings, MixerConnection link) {
		// Each call builds a new discovery client. It pairs the settings with an info handler over
		// a wrapping source made from 0x2727 and a request factory created with 0.
		return new DiscoveryClient(settings, new DiscoveryClient.InfoHandler(ControlHelpers.createWrappingSource(0x2727), new RequestFactory(0)));
	}

	@Override
	public final Descriptor getProfile() {
		return new FollowSoloMode();
	}

	@Override
	public final Binding getHandler(int target) {
		// The first binding, ExtraRouteChain with "busDca", is the default, so reordering
		// getHandlers changes the default.
		return getHandlers(target)[0];
	}

	@Override
	public final String getType() {
		return StringDecoder.decode(-34430670743760L);
	}

	@Override
	public final VersionFormat parseValue(String group) {
		// Only text that contains a hyphen is split. The part before the first match of the
		// decoded pattern is kept, then parsed by Version.parse with the fixed arguments 5 and 10.
		if (group.indexOf('-') != -1) {
			group = group.split(StringDecoder.decode(-34323296561360L))[0];
		}
		return Version.parse(5, 10, group);
	}

	@Override
	public final Holder<String>[] getParamKeys() {
		ArrayList<Holder<String>> key = new ArrayList<Holder<String>>();
		// index keeps counting across both loops, so the codes stay contiguous: the first loop
		// assigns 0 to 15, the second 16 to 21, and the final key gets 22, for 23 keys in all.
		int index = 0;
		for (int i = 1; i <= 16; i++, index++) {
			// Each label joins an encoded prefix with the loop number i, which starts at 1, while
			// its code starts at 0.
			key.add(Holder.withCode(index, ModuleFactory.appendLongAndInt(-34366246234320L, new StringBuilder(), i)));
		}
		for (int i = 1; i <= 6; i++, index++) {
			key.add(Holder.withCode(index, ModuleFactory.appendLongAndInt(-34387721070800L, new StringBuilder(), i)));
		}
		key.add(Holder.withCode(index, StringDecoder.decode(-34409195907280L)));
		return key.toArray(new Holder[0]);
	}
	
	@Override
	public final Binding[] getHandlers(int target) {
		// Each call makes new instances. The chains run from the 4.6–4.16 range down to 2.4.
		// busDca is set only here, on top of the flags the superclass constructors have already
		// put.
		Binding channel = new ExtraRouteChain(this.owner, target);
		channel.settings.putBoolean("busDca", true);
		return new Binding[] {
				channel,
				new UserRouteChain(this.owner, target),
				new RoutedChain(this.owner, target),
				new FilterChain(this.owner, target),
				new SoloChain(this.owner, target),
				new ExtendedChain(this.owner, target),
				new VariantChain(this.owner, target),
				new ChannelModule(this.owner, target, 0x1),
				new EffectSlot(this.owner, target, 0x1, false)
		};
	}

	@Override
	public final List<Option> getOptions() {
		// The list is immutable, so callers cannot add options to it.
		return Collections.singletonList(new Option(StringDecoder.decode(-34331886495952L), 0x0));
	}

}
