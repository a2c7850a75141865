/*
 * Describes one mixer model: decoded text gives its name, icon, type and option label, and fixed
 * values give sort order 10 and id 1. createController builds the network controller, and
 * getHandlers builds the four bindings for one index, the last of which gets extra flags.
 * buildLabels makes the numbered parameter keys in two groups, with a gap in their codes.
 */
package blob.dungeon;

import blob.avantis.AhnetConfigCodec;
import blob.channels.AvantisModule;
import blob.d5.Holder;
import blob.devson.DevsonObject;
import blob.drbox.DrBoxDevice;
import blob.model2.EffectSlot;
import blob.gld.HandshakeSequence;
import blob.mixers.MixerModel;
import blob.mixers.Option;
import blob.pafl2.PaflFollowPlugin;
import blob.ju.MixerConnection;
import blob.mixer.ModuleFactory;
import blob.net.Binding;
import blob.net2.BridgeFinderFactory;
import blob.net2.UdpListener;
import blob.network2.NetworkMixerClient;
import blob.profile.ShapeProvider;
import blob.descriptor.Descriptor;
import blob.strings.StringDecoder;
import blob.version.Version;
import blob.version.VersionFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DungeonGame
extends MixerModel
{
	
	static
	{
		StringDecoder.decode(-1346537662672L);
	}

	public DungeonGame()
	{
		super(StringDecoder.decode(-1123199363280L));
	}
	
	public static Holder<String>[] buildLabels(int decks, int planesPerDeck)
	{
		List<Holder<String>> labels = new ArrayList<>();

        for(int i = 1; i <= decks; ++i)
        {
        	// Codes run from 0 while label numbers run from 1, so code and number differ by one;
        	// for decks = 56 the codes are 0 to 55.
        	labels.add(Holder.<String>withCode(i - 1, ModuleFactory.appendLongAndInt(-1239163480272L, new StringBuilder(), i)));
        }

        // Codes of the second group continue after the first group, skipping one
        for(int i = 1; i <= planesPerDeck; ++i)
        {
        	// With getParamKeys' 56 and 28, these codes run 57 to 84 and 56 is never used; label
        	// numbers restart at 1.
        	labels.add(Holder.<String>withCode(decks + i, ModuleFactory.appendLongAndInt(-1260638316752L, new StringBuilder(), i)));
        }

        // First group then second, so getParamKeys yields 56 + 28 = 84 entries.
        return labels.toArray(new Holder[0]);
	}
	
	public final int getSortOrder()
	{
		return 10;
	}
	
	public final String getIcon()
	{
		return StringDecoder.decode(-1157559101648L);
	}
	
	public final Descriptor getProfile()
	{
		return new PaflFollowPlugin();
	}
	
	public final String getType()
	{
		return StringDecoder.decode(-1312177924304L);
	}
	
	public final Holder<String>[] getParamKeys()
	{
		return buildLabels(56, 28);
	}
	
	public final NetworkMixerClient createController(DevsonObject defaultSettings, MixerConnection connection)
	{
		// Each call builds its own listener, bridge finder and device, so no two controllers share
		// them.
		return new AvantisModule(defaultSettings, new UdpListener.BridgeListener(new BridgeFinderFactory(0)), new DrBoxDevice(new AhnetConfigCodec(), new HandshakeSequence()));
	}
	
	public final Binding[] getHandlers(int index)
	{
		// All four bindings share owner and index and differ only in their class and fixed number.
		Binding path = new ShapeProvider(owner, index, 4);
		Binding hub = new EffectSlot(owner, index, 5);
		Binding env = new DungeonBase(owner, index);
		Binding handlers = new DungeonVariant(owner, index);
		
		// Only the DungeonVariant gets ufx and cs; it already has neq from the DungeonBase
		// constructor.
		DevsonObject settings = handlers.settings;
		settings.putBoolean("ufx", true);
		settings.putBoolean("cs", true);
		// Returned order is shape provider, effect slot, base, then variant.
		return new Binding[]{path, hub, env, handlers};
	}
	
	@Override
	public final List<Option> getOptions()
	{
		// A single option, whose label is decoded text and whose value is 0.
		return Collections.singletonList(new Option(StringDecoder.decode(-1204803741904L), 0));
	}
	
	public final VersionFormat parseValue(String version)
	{
		return Version.parse(2, 10, version);
	}
	
	@Override
	public final int getId()
	{
		return 1;
	}
	
}
