package blob.modela;

import static blob.strings.StringDecoder.decode;
import blob.strings.StringDecoder;

import blob.client.MixerClient;
import blob.ju.MixerConnection;
import blob.d5.Holder;
import blob.descriptor.Descriptor;
import blob.device.ModeDependentPort;
import blob.devson.DevsonObject;
import blob.drbox.DrBoxDevice;
import blob.dungeon.DungeonGame;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.net.Binding;
import blob.net2.UdpListener.GldListener;
import blob.network2.NetworkMixerClient;
import blob.modes.FollowSoloMode;
import blob.gld.HandshakeSequence;
import blob.discovery.ProbeFactory;
import blob.dlive2.DLiveSimpleSpec;
import blob.version.Version;
import blob.version.Version.HexVersion;
import blob.version.VersionFormat;

import java.util.Collections;
import java.util.List;

/**
 * Model with id 1 and sort order 11. Each id gets three handlers.
 */
public final class ModuleDefinition extends MixerModel{

	public ModuleDefinition(){
		super(StringDecoder.decode(-6633642404048L));
	}

	@Override
	public final int getId(){
		return 1;
	}

	@Override
	public final int getSortOrder(){
		return 11;
	}

	@Override
	public final String getIcon(){
		return StringDecoder.decode(-6659412207824L);
	}

	@Override
	public final Descriptor getProfile(){
		return new FollowSoloMode();
	}

	@Override
	public final String getType(){
		return StringDecoder.decode(-6723836717264L);
	}

	@Override
	public final Binding[] getHandlers(int id){
		// Handlers come back in the order rep0, rep1, rep2. Each one's settings are filled in
		// before the array is returned.
		ModeSpec rep0 = new ModeSpec(owner, id, 0);
		rep0.settings.putBoolean("sbc", true);
		Binding rep1 = new ModeDependentPort(owner, id);
		BasicModeSpec rep2 = new BasicModeSpec(owner, id);
		DevsonObject v = rep2.settings;
		v.putBoolean("gTg", true);
		v.putInt(2, "pv");
		v.putBoolean("cs", true);
		return new Binding[]{rep0, rep1, rep2};
	}

	@Override
	public final List<Option> getOptions(){
		return Collections.singletonList(new Option(StringDecoder.decode(-6698066913488L), 0));
	}

	@Override
	public final VersionFormat parseValue(String name){
		// The parsed parts are rewrapped as a HexVersion, the same kind used by the validators of
		// rep0 and rep2.
		Version ver = Version.parse(2, 16, name);
		return new HexVersion(ver.parts);
	}

	@Override
	public final NetworkMixerClient createController(DevsonObject settings, MixerConnection conn){
		// Builds a new listener and client on every call, passing settings straight through. The
		// console's discovery probe stands in no file, so the listener sends none (ProbeFactory 1 is
		// an empty message list) and the console is reached through its address.
		GldListener ctx = new GldListener(new ProbeFactory(1));
		return new MixerClient(settings, ctx, new DrBoxDevice(new DLiveSimpleSpec(), new HandshakeSequence()));
	}

	@Override
	public final Holder<String>[] getParamKeys(){
		return DungeonGame.buildLabels(64, 32);
	}

	static{
		// Runs once when the class loads, and its result is discarded.
		StringDecoder.decode(-6749606521040L);
	}

}
