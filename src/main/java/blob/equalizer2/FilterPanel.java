package blob.equalizer2;

import blob.equalizer3.BandSet;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.util2.Supplier;

/**
 * Compact parametric EQ view: the filter curve of the band set that stateMap gives, without its
 * band editor.
 */
public final class FilterPanel extends PeqPanel {

    public FilterPanel(ActivityNavigator context, Supplier.Mapper<BandSet, ProcessorModule> stateMap) {
        super(context, stateMap);
        peqView.locked = true;
        peqView.body.visible = false;
    }
}
