/*
 * Console preset scope that labels itself "console" and supplies its steps as six ChannelStrip
 * groups, each pairing a title and a number with a factory built from a count.
 */
package blob.console8;

import blob.mixer.ModuleFactory;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.handlers.SourceFactory;
import blob.mixsession.MixerBase;
import blob.netheader.MultiFactory;
import blob.fxpanel.ObjectFactory;
import blob.stages.ChannelStrip;
import blob.presets11.CompositeListener;
import blob.presets11.ScopedPresetBase;

import java.util.ArrayList;

public final class ConsoleModule extends ScopedPresetBase {

	public ConsoleModule(MixerBase<?> mixerBase) {
		super(mixerBase, new CompositeListener());
	}

	/**
	 * Builds a new list on every call, so getSteps never hands two callers the same group objects;
	 * the numbers passed to ChannelStrip run 0, 2, 3, 1, 4, 5, which is not their list position.
	 */
	public static ArrayList createGroups() {
		ArrayList groups = new ArrayList();
		groups.add(new ChannelStrip("All Headamps", 0, new SourceFactory(16)));
		groups.add(new ChannelStrip("Input routing", 2, new ConsoleSettingsFactory(16)));
		groups.add(new ChannelStrip("Output routing", 3, new DataFactory(18)));
		groups.add(new ChannelStrip("FX", 1, new ObjectFactory(20)));
		groups.add(new ChannelStrip("Misc", 4, new MultiFactory(14)));
		groups.add(new ChannelStrip("Mixer Setup", 5, new ModuleFactory(12)));
		return groups;
	}

	@Override
	public final String getLabel() {
		return "console";
	}

	@Override
	public final ArrayList getSteps() {
		return createGroups();
	}
}
