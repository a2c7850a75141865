/*
 * Compressor source used when smoothing is 0; each createView call builds a new LimiterStage bound
 * to the holder given at construction.
 */
package blob.channel3;

import blob.d5.Holder;
import blob.effect.LimiterStage;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompSource extends ListenableModel
{
	private final Holder<String> linkState;

	public CompSource(Holder<String> linkState) {
		super(null);

		this.linkState = linkState;
	}

	@Override
	public final Widget createView(ActivityNavigator context) {
		return new LimiterStage(context, linkState);
	}
}
