/*
 * Supplies a processor-node strip item whose processor panel is a GateGroupStrip built with
 * argument 2, with a header size of 30 and an input count of 10.
 */
package blob.stripitems;

import blob.processor.ProcessorFactory;
import blob.track.GateGroupStrip;
import blob.screen.ActivityNavigator;
import blob.bandeditor.AbstractBandPanel;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class ScaledItem extends ProcessorNodeFactory {
    @Override
    public final int getHeaderSize() {
        return 30;
    }

    @Override
    public final AbstractBandPanel createProcessor(ProcessorFactory containerItemRect, ActivityNavigator context) {
        // null check
        containerItemRect.getClass();
        return new GateGroupStrip(context, 2);
    }

    @Override
    public final int getInputCount() {
        return 10;
    }

    public ScaledItem(ChsItemConfig config) {
        super(config);
    }
}
