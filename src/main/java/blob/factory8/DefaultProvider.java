/*
 * Model that builds an unmodified parallel channel processor view from its holder; EffectFactory
 * returns it for unit 0 compressor model codes of 1 or below.
 */
package blob.factory8;

import blob.processors.ParallelChannelProcessor;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class DefaultProvider extends ListenableModel {
	public DefaultProvider(Holder settings) {
		super(null);
		this.settings = settings;
	}

	@Override public final Widget createView(ActivityNavigator context) {
		return new ParallelChannelProcessor(context, settings);
	}

	public final Holder settings;
}
