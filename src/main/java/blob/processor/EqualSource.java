/*
 * Equalizer source labeled "eq", used by createTypedSource for smoothing values other than 1 and
 * 2; its view is a PeqPanel on the mapper.
 */
package blob.processor;

import blob.equalizer2.PeqPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.util2.Supplier;

public final class EqualSource extends ListenableModel
{
	final Supplier.Mapper mapper;

	public EqualSource(Supplier.Mapper mapper) {
		super("eq");
		this.mapper = mapper;
	}

	@Override
	public final Widget createView(ActivityNavigator context) {
		return new PeqPanel(context, mapper);
	}
}
