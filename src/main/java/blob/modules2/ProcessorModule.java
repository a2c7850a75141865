/*
 * Describes one mixer model to the app: fixed id 1, sort order 24, a follow-preset profile, a
 * version parser and parameter keys from DataFactory.createMixChannels(12). For each channel index
 * it supplies two bindings, and it offers four options numbered 0 to 3 in list order. Its name,
 * type, icon and option labels are decoded at runtime from numeric keys. Controllers are built by
 * ModuleFactory from a stored state object.
 */
package blob.modules2;

import static blob.strings.StringDecoder.decode;
import blob.strings.StringDecoder;

import blob.settings.SettingsFactory;
import blob.ju.MixerConnection;
import blob.handlers.DataFactory;
import blob.descriptor.Descriptor;
import blob.devson.DevsonObject;
import blob.model2.EffectSlot;
import blob.driver2.ModuleFactory;
import blob.presets9.FollowPreset;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Binding;
import blob.network2.NetworkMixerClient;
import blob.d5.Holder;
import blob.profile.ShapeProvider;
import blob.relay.RelayClient;
import blob.udp.StatusClient;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Arrays;
import java.util.List;

public final class ProcessorModule extends MixerModel {
	public ProcessorModule() {
		super(StringDecoder.decode(-22761244600528L));
	}

	@Override
	public final int getId() {
		return 1;
	}

	@Override
	public final Descriptor getProfile() {
		return new FollowPreset();
	}

	@Override
	public final String getType() {
		return StringDecoder.decode(-22890093619408L);
	}

	@Override
	public final VersionFormat parseValue(String str) {
		// Every version string is parsed with the same fixed arguments 2 and 10.
		return Version.parse(2, 10, str);
	}

	@Override
	public final Holder<String>[] getParamKeys() {
		return DataFactory.createMixChannels(12);
	}

	@Override
	public final Binding[] getHandlers(int i) {
		// Each call makes a new pair of bindings, a ShapeProvider with 3 and an EffectSlot with 4.
		// Both share the owner and the given index, and they come in this fixed order.
		return new Binding[]{new ShapeProvider(this.owner, i, 3), new EffectSlot(this.owner, i, 4, false)};
	}

	@Override
	public final NetworkMixerClient createController(DevsonObject devsonObject, MixerConnection mixerConnection) {
		// The controller is built from the stored state alone, using a StatusClient over
		// SettingsFactory(5) (the "QU Find" probe) plus a RelayClient.
		return new ModuleFactory(devsonObject, new StatusClient(new SettingsFactory(5)), new RelayClient());
	}

	@Override
	public final int getSortOrder() {
		return 24;
	}

	@Override
	public final String getIcon() {
		return StringDecoder.decode(-22774129502416L);
	}

	@Override
	public final List<Option> getOptions() {
		// Option values follow list position, so reordering the entries changes which value each
		// label carries.
		return Arrays.asList(new Option(StringDecoder.decode(-22804194273488L), 0), new Option(StringDecoder.decode(-22825669109968L), 1), new Option(StringDecoder.decode(-22847143946448L), 2), new Option(StringDecoder.decode(-22868618782928L), 3));
	}

	static {
		StringDecoder.decode(-22907273488592L);
		StringDecoder.decode(-22928748325072L);
		StringDecoder.decode(-22950223161552L);
		StringDecoder.decode(-22971697998032L);
	}
}
