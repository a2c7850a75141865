/*
 * Processor-node strip item with a header size of 40 and 12 inputs, whose processor panel is a
 * DynamicsGroupStrip built with the value 2.
 */
package blob.stripitems;

import blob.bandeditor.AbstractBandPanel;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;
import blob.track.DynamicsGroupStrip;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class FaderStripFactory extends ProcessorNodeFactory {
    public FaderStripFactory(ChsItemConfig config) {
        super(config);
    }

    @Override
    public int getHeaderSize() {
        return 40;
    }

    @Override
    public AbstractBandPanel createProcessor(ProcessorFactory factory, ActivityNavigator navigator) {
        // A new panel is built on each call; the factory argument is not used.
        return new DynamicsGroupStrip(navigator, 2);
    }

    @Override
    public int getInputCount() {
        return 12;
    }
}
