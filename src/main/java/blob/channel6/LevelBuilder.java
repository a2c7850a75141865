/*
 * Assembles a GraphicEq with the DEFAULT layout: an enable flag from the session's error-text key
 * and one meter-curve float per band, installed through setLevels before applyAll(null) runs.
 */
package blob.channel6;

import blob.equalizer3.GraphicEq;
import blob.binding7.Slot;
import blob.pipeline.BasePipeline;
import blob.dynamics2.FactoryChannel;
import blob.strips4.ChannelStrip;

import java.util.ArrayList;

public final class LevelBuilder extends FactoryChannel<GraphicEq, BasePipeline<?,?>> {
    public LevelBuilder(ChannelStrip pipeline) {
        super(pipeline);
    }

    public final GraphicEq build() {
        GraphicEq levels = new GraphicEq(GraphicEq.DEFAULT);

        BasePipeline<?, ?> pipeline = (BasePipeline<?, ?>) this.factory;
        levels.setEnabled(this.bindBoolean(pipeline.session2.errorText(), false));

        ArrayList<Slot<Float>> levelSlots = new ArrayList<>();

        // One bound float per entry of levels.bands, in index order.
        for(int i = 0; i < levels.bands.length; ++i) {
            // Changing the GraphicEq layout changes how many session labels are bound here.
            levelSlots.add(bindFloat(pipeline.session2.indexLabel(i), mixer.routing.meterCurve));
        }

        levels.setLevels(levelSlots);
        levels.applyAll(null);
        return levels;
    }
}
