/*
 * Processor-node strip item with 13 inputs whose processor panel is a PreSndEqPanel built with the
 * value 2.
 */
package blob.stripitems;

import blob.bandeditor.AbstractBandPanel;
import blob.eqpanel2.PreSndEqPanel;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class ScribbleStripFactory extends ProcessorNodeFactory {
    public ScribbleStripFactory(ChsItemConfig config) {
        super(config);
    }

    @Override
    public AbstractBandPanel createProcessor(ProcessorFactory factory, ActivityNavigator navigator) {
        // A new panel is built on each call; the factory argument is not used.
        return new PreSndEqPanel(navigator, 2);
    }

    @Override
    public int getInputCount() {
        return 13;
    }
}
