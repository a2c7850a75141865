/*
 * Simple channel strip with a toggle strip and a meter strip, both bound to the equalizer node
 * that bindState receives. The meter strip is set to prefer balance when it is constructed.
 * createChildren returns the two strips in the order they were added.
 */
package blob.mixerpanel;

import blob.equalizer7.EqualizerBase;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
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

        secondaryControl.preferBalance = true;

        addChild(primaryControl);
        addChild(secondaryControl);
    }

    @Override
    public void bindState(ContainerNode node, ProcessorModule processorModule, MixerBase<?> mixerController) {
        // The node must be an EqualizerBase; any other type fails here with ClassCastException,
        // before the superclass is bound.
        EqualizerBase controls = (EqualizerBase) node;
        super.bindState(controls, processorModule, mixerController);
        primaryControl.bindEqualizer(controls);
        secondaryControl.bindEqualizer(controls);
    }

    /**
     * Returns the overlays of this panel
     *
     * @return the overlays of this panel
     */
    @Override
    public Overlay[] createChildren() {
        return new Overlay[]{primaryControl, secondaryControl};
    }
}
