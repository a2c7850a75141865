package blob.modelb;

import static blob.strings.StringDecoder.decode;
import blob.strings.StringDecoder;

import blob.ahnet2.BoxIdentifier;
import blob.ju.MixerConnection;
import blob.d5.Holder;
import blob.descriptor.Descriptor;
import blob.devson.DevsonObject;
import blob.drbox.DrBoxDevice;
import blob.dungeon.DungeonGame;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Binding;
import blob.net2.BridgeFinderFactory;
import blob.net2.UdpListener.BridgeListener;
import blob.network2.NetworkMixerClient;
import blob.modes.FollowSoloMode;
import blob.gld.HandshakeSequence;
import blob.gld.GldProtocolFactory;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.Collections;
import java.util.List;

/**
 * Model with id 1 and sort order 4. It registers a single handler per id.
 */
public final class VariantModule extends MixerModel{

	public VariantModule(){
		super(StringDecoder.decode(-10267184736464L));
	}

	@Override
	public final int getId(){
		return 1;
	}

	@Override
	public final int getSortOrder(){
		return 4;
	}

	@Override
	public final String getIcon(){
		return StringDecoder.decode(-10284364605648L);
	}

	@Override
	public final Descriptor getProfile(){
		return new FollowSoloMode();
	}

	@Override
	public final String getType(){
		return StringDecoder.decode(-10331609245904L);
	}

	@Override
	public final Binding[] getHandlers(int id){
		// Only variant 0 is registered, so this model accepts only versions 1.61 to 1.63 and uses
		// MixerStore.
		return new Binding[]{new VariantSpec(owner, id, 0)};
	}

	@Override
	public final List<Option> getOptions(){
		return Collections.singletonList(new Option(StringDecoder.decode(-10314429376720L), 0));
	}

	@Override
	public final VersionFormat parseValue(String name){
		// Returns a plain Version, not a HexVersion, which matches the plain validators of
		// VariantSpec.
		return Version.parse(2, 10, name);
	}

	@Override
	public final NetworkMixerClient createController(DevsonObject settings, MixerConnection conn){
		// Builds a new client on every call, around a finder listener created with factory
		// argument 0.
		return new GldProtocolFactory(settings, new BridgeListener(new BridgeFinderFactory(0)),
			new DrBoxDevice(new BoxIdentifier(), new HandshakeSequence()));
	}

	@Override
	public final Holder<String>[] getParamKeys(){
		return DungeonGame.buildLabels(20, 10);
	}

	static{
		// Runs once when the class loads, and its result is discarded.
		StringDecoder.decode(-10348789115088L);
	}

}
