package blob.stripitems;

import blob.upgrade.MigrationStep;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.modulestate.ModuleState;
import blob.modulestrip.ModuleStrip;
import blob.modulestrip.StripLook;
import blob.modulestrip.StripStyle;
import blob.screen.ActivityNavigator;
import blob.mixer19.ParameterBase;
import blob.binding7.Slot;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.strip5.TrackActionRouter;
import blob.ui3.Widget;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

/**
 * Slider strip item showing the module's gate state, labelled "G".
 */
public final class GateItem extends SliderStripBase {
    @Override
    public final ChsItemComponent<ModuleStrip> createComponent(ActivityNavigator context, MigrationStep registry, MixerBase<?> mixer, TrackActionRouter layer) {
        ModuleStrip view = new ModuleStrip(context);
        view.settings = stripSettings;
        view.compact = compact;
        view.valueLabel.compact = compact;
        return new GateItemBinder(view, this);
    }

    public GateItem(ChsItemConfig config, ChannelStripsConfig sldConfig) {
        super(config, sldConfig);
    }

    public static final class GateItemBinder extends ChsItemComponent<ModuleStrip> {
        @Override
        public final void onUpdate(ProcessorModule module, ParameterBase processorType, int newIndex, MixerBase<?> newStatus) {
            ModuleState gs = module.gate;
            // A module without a gate state hides the strip.
            if (gs == null) {
                config.visible = false;
                return;
            }
            config.setValueLabel("G", gs.getName());
            Slot<Boolean> enabledVal = gs.getEnabled();
            ModuleStrip.StyleListener listener = config.styleListener;
            config.enabledSlot = enabledVal;
            // With no enabled slot, no listener is added and the current look is left as it is.
            if (enabledVal != null) {
                enabledVal.addListener(listener);
                // The current value is applied directly so the strip matches before the first
                // change arrives.
                boolean isOn = enabledVal.get();
                StripLook look = config.look;
                look.enabled = isOn;
                // The look's current style follows the enabled value, and its colour is pushed to
                // the view.
                StripStyle style = isOn ? look.onStyle : look.offStyle;
                look.current = style;
                config.applyColor(style.color);
            }
        }

        public GateItemBinder(Widget view, ChsItemFactory itemWidget) {
            super(view, itemWidget);
        }
    }
}
