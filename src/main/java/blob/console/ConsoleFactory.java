/*
 * Console-specific MixerEngineFactory: each override hands the base engine a console panel, menu,
 * view factory or fader model, building a new object per call; createLoader supplies none, and
 * createFaderSource falls back to the base for some inputs.
 */
package blob.console;

import blob.channelpanel.ChannelPanel;
import blob.channelpanel.StereoPanel;
import blob.descriptor.Descriptor;
import blob.effects10.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.gainmix.ViewModelWrapper;
import blob.d5.Holder;
import blob.fxpanel3.GridPanel;
import blob.mixer22.MixerEngineFactory;
import blob.bandeditor.ListenableModel;
import blob.network3.NetworkItems;
import blob.cache3.CacheProvider;
import blob.processor.Loader;
import blob.processor.ViewFactory;
import blob.screen.ActivityNavigator;
import blob.tabs.TabSpec;

public final class ConsoleFactory extends MixerEngineFactory {
	@Override
	public final EffectBase createMuteProcessor(ActivityNavigator navigator) {
		return new StereoPanel(navigator);
	}

	@Override
	public final EffectBase createDecoder(ActivityNavigator navigator) {
		return new ChannelPanel(navigator);
	}

	@Override
	public final TabSpec[] getMeterSpecs() {
		return NetworkItems.getItems();
	}

	@Override
	public final ViewFactory createScaler() {
		return new ModelFactory();
	}

	@Override
	public final GridPanel createSink(ActivityNavigator navigator) {
		CacheProvider panel = new CacheProvider(navigator, 0);
		return panel;
	}

	@Override
	public final FileLibrary createAnalyzer(ActivityNavigator navigator) {
		return new MixerMenu(navigator);
	}

	@Override
	public final ListenableModel createFaderSource(Holder<String> holder, int channel) {
		// Codes 0 and Integer.MIN_VALUE go to the base factory; any other code picks SceneRenderer
		// for channels 1 and 2 and SceneSelector for every other channel, both unnamed. E.g. code
		// 5 with channel 2 gives SceneRenderer, and code 5 with channel 3 gives SceneSelector.
		return holder.code != 0 && holder.code != Integer.MIN_VALUE ? (channel != 2 && channel != 1 ? new SceneSelector((String)null) : new SceneRenderer((String)null)) : super.createFaderSource(holder, channel);
	}

	@Override
	public final Loader createLoader() {
		return null;
	}

	public ConsoleFactory(ViewModelWrapper wrapper, Descriptor descriptor) {
		super(wrapper, descriptor);
	}
}
