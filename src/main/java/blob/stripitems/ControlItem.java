/*
 * Binds a small slider in a channel strip to the threshold of the module's dynamics section,
 * labelled "C". createComponent builds the slider with the item's resolved settings and read-only
 * state and wraps it in ControlItemBinder. Each onUpdate then either hides the slider, when the
 * module has no dynamics, or binds the threshold. It also ties the slider's light or dark style to
 * the section's enabled flag, both now and on later changes.
 */
package blob.stripitems;

import blob.upgrade.MigrationStep;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.equalizer7.EqualizerBase;
import blob.slider.view.SmallSlider;
import blob.slider.view.SliderBase;
import blob.slider.view.KnobSkin;
import blob.screen.ActivityNavigator;
import blob.mixer19.ParameterBase;
import blob.binding7.Slot;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.strip5.TrackActionRouter;
import blob.ui3.Widget;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class ControlItem extends SliderStripBase {
    @Override
    public final ChsItemComponent<SmallSlider> createComponent(ActivityNavigator context, MigrationStep registry, MixerBase<?> mixer, TrackActionRouter layer) {
        SmallSlider view = new SmallSlider(context);
        view.settings = resolvedSettings;
        // The single readOnly flag drives both lock fields, so a read-only item is locked in both
        // respects at once.
        view.locked2 = readOnly;
        view.locked = readOnly;
        return new ControlItemBinder(view, this);
    }

    public ControlItem(ChsItemConfig config, ChannelStripsConfig sldConfig) {
        super(config, sldConfig);
    }

    public static final class ControlItemBinder extends ChsItemComponent<SmallSlider> {
        @Override
        public final void onUpdate(ProcessorModule module, ParameterBase processorType, int newIndex, MixerBase<?> newStatus) {
            EqualizerBase gs = module.dynamics;
            // Without a dynamics section there is nothing to bind, so the slider is hidden and the
            // method returns early; everything below relies on gs being non-null.
            if (gs == null) {
                config.visible = false;
                return;
            }
            config.bindModelNamed("C", gs.getThreshold());
            Slot<Boolean> enabledVal = gs.getEnabled();
            SmallSlider.StyleListener listener = config.styleListener;
            // The enabled slot is stored even when it is null, so the slider always reflects the
            // current module rather than a previous one.
            config.enabledBinding = enabledVal;
            if (enabledVal != null) {
                // The listener handles later changes to the enabled flag; the lines after it apply
                // the current value once, so the style is right before any change arrives.
                enabledVal.addListener(listener);
                boolean isOn = enabledVal.get();
                SliderBase look = config.renderer;
                look.active = isOn;
                // Enabled selects lightStyle and disabled selects darkStyle, and the tick colour
                // is then loaded from the chosen skin so the ticks match the knob.
                KnobSkin style = isOn ? look.lightStyle : look.darkStyle;
                look.style = style;
                config.loadTickColor(style.skin);
            }
        }

        public ControlItemBinder(SmallSlider view, ChsItemFactory itemWidget) {
            super(view, itemWidget);
        }
    }
}
