/*
 * Keeps a knob widget whose own settings live in the item config. The constructor loads the saved
 * settings through onAttach. After every load or property read, KnobProcessor calls
 * owner.onDetach, which writes the widget's state back into the config unless a load is in
 * progress. Ratio selection falls back to the strip's knob settings when the widget has no ratio
 * of its own.
 */
package blob.stripitems;

import blob.notify.AppComponents;
import blob.widgets2.KnobWidget;
import blob.devson.DevsonObject;
import blob.labels2.ItemLabels;
import blob.mixer9.Element;
import blob.items.ActionSource;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;
import org.dranevik.mixingstation.core.settings.model.KnobSettings;

public final class KnobItem extends ProcessorItem<KnobItem.KnobProcessor> {
    public final KnobSettings knobSettings;

    @Override
    public final Element createProcessor() {
        KnobProcessor p = new KnobProcessor();
        // owner must be set before the processor is loaded, because load and readProperties call
        // owner.onDetach.
        p.owner = this;
        return p;
    }

    public KnobItem(ChsItemConfig config, ChannelStripsConfig stripsConfig, AppComponents state) {
        super(config, state, new KnobProcessor());
        // Read from the strip configuration and used by getRatio whenever the widget's ratioIndex
        // is -1.
        knobSettings = stripsConfig.getSliderSettings();
        element.owner = this;
        element.visibilityMode = 1;
        element.label = "";
        // onAttach loads config.extra into the element; its updating flag keeps the resulting
        // onDetach call from overwriting the config while it is being read.
        onAttach();
    }

    public static final class KnobProcessor extends KnobWidget {
        public KnobItem owner;

        public KnobProcessor() {
            super(new ItemLabels("", "", ""));
        }

        @Override
        public final void load(DevsonObject extra, ActionSource scrollState) {
            super.load(extra, scrollState);
            // Saves the freshly loaded state back into the item config through the owner, which
            // skips the save during its own onAttach.
            owner.onDetach();
        }

        @Override
        public final void readProperties(int ctx, DevsonObject trackName) {
            super.readProperties(ctx, trackName);
            owner.onDetach();
        }

        @Override
        public final int getRatio() {
            // A ratioIndex of -1 defers to the strip-wide knobRatioIndex; any other value is used
            // as it stands.
            return ratioIndex == -1 ? owner.knobSettings.knobRatioIndex : ratioIndex;
        }
    }
}
