package blob.processor;

import blob.equalizer2.FilterPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.util2.Supplier;

/**
 * Source for smoothing mode 2: the compact curve, a FilterPanel driven by the mapper.
 */
public final class MatchSource extends ListenableModel
{
	final Supplier.Mapper mapper;

	public MatchSource(Supplier.Mapper mapper) {
		super(null);
		this.mapper = mapper;
	}

	@Override
	public final Widget createView(ActivityNavigator context) {
		return new FilterPanel(context, mapper);
	}
}
