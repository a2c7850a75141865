package blob.mixerpanel;

import blob.equalizer7.EqualizerBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.track.ChannelStrip.MeterStrip;
import blob.track.ChannelStrip.SimpleChannelStrip;
import blob.track.ChannelStrip.ToggleStrip;
import blob.screen.ActivityNavigator;
import blob.d5.Holder;

public class MixerPanel extends SimpleChannelStrip {
    public final ToggleStrip primaryControl = new ToggleStrip(context);
    public final MeterStrip secondaryControl = new MeterStrip(context);

    public MixerPanel(ActivityNavigator parent, Holder<String> title) {
        super(parent, title);

        // Set before either strip is added or bound.
        secondaryControl.optionEnabled = true;

        addChild(primaryControl);
        addChild(secondaryControl);
    }

    @Override
    public void bindChannel(EqualizerBase controls, ProcessorModule processorModule, MixerBase<?> mixerController) {
        // The superclass binds first, then both strips bind to the same controls.
        super.bindChannel(controls, processorModule, mixerController);
        primaryControl.bind(controls);
        secondaryControl.bind(controls);
    }

    /**
     * Returns the overlays of this panel
     *
     * @return the overlays of this panel
     */
    @Override
    public Overlay[] createChildren() {
        // Builds a new array on each call, listing the two children in the order they were added.
        return new Overlay[]{primaryControl, secondaryControl};
    }
}
