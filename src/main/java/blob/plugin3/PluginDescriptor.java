/*
 * Describes one mixer model with sort order 1 and id 1. Its icon, type, option and parameter
 * labels come from StringDecoder, its profile is a PaflFollowPlugin, and its controller is a
 * QuConnection built from the data argument. getHandlers maps an id to a pair of Bindings and sets
 * v190Feat to true on the second one's settings. parseValue delegates to Version.parse.
 */
package blob.plugin3;

import blob.chains.VariantChain;
import blob.al.ChannelModule;
import blob.ju.MixerConnection;
import blob.descriptor.Descriptor;
import blob.devson.DevsonObject;
import blob.device.ModeDependentPort;
import blob.pafl2.PaflFollowPlugin;
import blob.d5.Holder;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.modela.ModeSpec;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.profile.ChannelProvider;
import blob.profile.ShapeProvider;
import blob.model2.EffectSlot;
import blob.session8.QuConnection;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

public final class PluginDescriptor
	extends MixerModel {
	static {
		StringDecoder.decode(-22421942184144L);
		StringDecoder.decode(-22464891857104L);
		StringDecoder.decode(-22486366693584L);
		StringDecoder.decode(-22507841530064L);
		StringDecoder.decode(-22529316366544L);
		StringDecoder.decode(-22555086170320L);
	}
	public PluginDescriptor() {
		super(StringDecoder.decode(-21876481337552L));
	}
	@Override
	public final int getSortOrder() {
		return 1;
	}
	@Override
	public final String getIcon() {
		return StringDecoder.decode(-21915136043216L);
	}
	@Override
	public final Descriptor getProfile() {
		return new PaflFollowPlugin();
	}
	@Override
	public final String getType() {
		return StringDecoder.decode(-22400467347664L);
	}
	@Override
	public final Holder[] getParamKeys() {
		// A new array is built on each call, with codes 0 through 10 in order, so each position
		// equals its code.
		return new Holder[] {
			Holder.withCode(0, StringDecoder.decode(-22052574996688L)),
			Holder.withCode(1, StringDecoder.decode(-22078344800464L)),
			Holder.withCode(2, StringDecoder.decode(-22104114604240L)),
			Holder.withCode(3, StringDecoder.decode(-22129884408016L)),
			Holder.withCode(4, StringDecoder.decode(-22155654211792L)),
			Holder.withCode(5, StringDecoder.decode(-22190013950160L)),
			Holder.withCode(6, StringDecoder.decode(-22224373688528L)),
			Holder.withCode(7, StringDecoder.decode(-22263028394192L)),
			Holder.withCode(8, StringDecoder.decode(-22297388132560L)),
			Holder.withCode(9, StringDecoder.decode(-22331747870928L)),
			Holder.withCode(10, StringDecoder.decode(-22366107609296L)),
		};
	}
	@Override
	public final NetworkMixerClient createController(DevsonObject data, MixerConnection conn) {
		return new QuConnection(data);
	}
	/**
	 * Each known id gets two Bindings built with the inherited owner and the same id. For example,
	 * id 2 gives ModeSpec plus VariantChain, and only the VariantChain gets the flag.
	 */
	@Override
	public final Binding[] getHandlers(int id) {
		Binding[] item;
		switch (id) {
			case 0: {
				item = new Binding[] {
					new ShapeProvider(owner, id, 2),
					new ChannelProvider(owner, id, 3),
				};
				((ChannelProvider)item[1]).settings.putBoolean("v190Feat", true);
				break;
			}
			case 1: {
				item = new Binding[] {
					new ChannelModule(owner, id, 2),
					new EffectSlot(owner, id, 2, false),
				};
				((EffectSlot)item[1]).settings.putBoolean("v190Feat", true);
				break;
			}
			case 2: {
				item = new Binding[] {
					new ModeSpec(owner, id, 2),
					new VariantChain(owner, id, 2),
				};
				((VariantChain)item[1]).settings.putBoolean("v190Feat", true);
				break;
			}
			// Ids 3 and 4 share one pair. PluginVariant gets variant 0, so both describe a
			// ConsoleSessionLegacy validated against 1.82.
			case 3:
			case 4: {
				item = new Binding[] {
					new PluginVariant(owner, id, 0),
					new ModeDependentPort(owner, id, 2),
				};
				((ModeDependentPort)item[1]).settings.putBoolean("v190Feat", true);
				break;
			}
			// Any other id, including negative ones, yields an empty array rather than null.
			default: {
				item = new Binding[0];
				break;
			}
		}
		return item;
	}
	@Override
	public final List<Option> getOptions() {
		// Arrays.asList returns a fixed-size list, so adding to or removing from the result
		// throws.
		return Arrays.asList(new Option[] {
			new Option(StringDecoder.decode(-21940905846992L), 0),
			new Option(StringDecoder.decode(-21962380683472L), 1),
			new Option(StringDecoder.decode(-21983855519952L), 2),
			new Option(StringDecoder.decode(-22005330356432L), 3),
			new Option(StringDecoder.decode(-22031100160208L), 4),
		});
	}
	@Override
	public final VersionFormat parseValue(String data) {
		return Version.parse(2, 10, data);
	}
	@Override
	public final int getId() {
		return 1;
	}
}
