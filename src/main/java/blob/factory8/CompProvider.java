/*
 * Model that builds a parallel channel processor view from its holder, with bypass switched on and
 * the primary part hidden; EffectFactory returns it for unit 0 compressor model codes above 1.
 */
package blob.factory8;

import blob.processors.ParallelChannelProcessor;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompProvider extends ListenableModel {
	public CompProvider(Holder settings) {
		super(null);
		this.settings = settings;
	}

	@Override public final Widget createView(ActivityNavigator context) {
		ParallelChannelProcessor unit = new ParallelChannelProcessor(context, settings);
		unit.bypass = true;
		unit.primary.visible = false;
		return unit;
	}

	public final Holder settings;
}
