package blob.stripitems;

import blob.notify.AppComponents;
import blob.widgets2.ButtonControl;
import blob.devson.DevsonObject;
import blob.labels2.ItemLabels;
import blob.mixer9.Element;
import blob.items.ActionSource;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

/**
 * Processor item built on a plain ButtonControl (the custom button of the strip).
 */
public final class PlainProcessorItem extends ProcessorItem<PlainProcessorItem.PlainProcessor> {
    @Override
    public final Element createProcessor() {
        // Returns a ButtonControl, not a PlainProcessor, so per-component loads never call back into
        // onDetach.
        return new ButtonControl(new ItemLabels("", "", ""));
    }

    public PlainProcessorItem(ChsItemConfig config, AppComponents state, Element component) {
        // The component must be a PlainProcessor; anything else throws ClassCastException.
        super(config, state, (PlainProcessor) component);
    }

    public static final class PlainProcessor extends ButtonControl {
        public PlainProcessorItem owner;

        public PlainProcessor() {
            super(new ItemLabels("", "", ""));
        }

        @Override
        public final void load(DevsonObject extra, ActionSource scrollState) {
            super.load(extra, scrollState);
            // Writes the loaded state back to config. owner must be set first, or this throws
            // NullPointerException.
            owner.onDetach();
        }

        @Override
        public final void readProperties(int ctx, DevsonObject trackName) {
            super.readProperties(ctx, trackName);
            owner.onDetach();
        }
    }
}
