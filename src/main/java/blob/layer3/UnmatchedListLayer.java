/*
 * Like UnmatchedLayer but over ListLayer: add presets defaultOrder to -99 before the inherited
 * MatchLayer.add runs.
 */
package blob.layer3;

import java.util.ArrayList;

public final class UnmatchedListLayer extends ListLayer {

    public UnmatchedListLayer(blob.mixsession.MixerBase mixercontext, ArrayList grid) {
        super(mixercontext, grid);
    }

    @Override
    public final int add(blob.layer2.LayerItem item) {
        item.defaultOrder = -99;
        super.add(item);
        return 0;
    }
}
