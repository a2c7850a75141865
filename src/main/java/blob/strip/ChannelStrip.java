/*
 * Shows a graphic EQ as an expandable fader layer under an RTA panel. populate binds the panel
 * only when the effect is a Geq31. It points an enabled RTA at the matching channel, picks the
 * GraphicEq for the page and hands it with the mixer model to the fader layer, and gives the RTA
 * panel the model. setCompact only switches the fader layer's expansion.
 */
package blob.strip;

import blob.rack3.ChannelState;
import blob.equalizer3.GraphicEq;
import blob.geq.Geq31;
import blob.layout4.BorderLayout;
import blob.fxpanel3.BaseMenuPanel;
import blob.binding.Effect;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.console10.ChannelRoutingProvider;
import blob.slider.routing.RoutedSlider;
import blob.rta3.RtaPanel;
import blob.mixsession.MixerBase;
import blob.eqview.ExpandableLayer;

import java.util.List;

public final class ChannelStrip extends BaseMenuPanel {
    public final RtaPanel pan;
    public final ExpandableLayer fader;

    public ChannelStrip(ActivityNavigator navigator) {
        super(navigator);
        lock();

        fader = new ExpandableLayer(navigator);
        pan = new RtaPanel(navigator);

        addChild(fader);
        addChild(pan);
    }

    @Override
    public final Overlay createLayout() {
        BorderLayout layout = new BorderLayout(0);
        layout.topChild = pan;
        layout.centerChild = fader;
        return layout;
    }

    @Override
    public final void populate(Effect<?> mixerStrip, ChannelState chn, int page, MixerBase<?> session) {
        // Any other effect returns early, so the panel keeps whatever it was bound to before.
        if(!(mixerStrip instanceof Geq31)) {
            return;
        }
        final Effect strip = (Geq31) mixerStrip;
        final MixerBase model = this.model;
        final RoutedSlider rta = model.rta;
        final List inputs = strip.getControls();
        if(rta != null) {
            // A null enabled value throws NullPointerException when unboxed.
            if((Boolean) rta.enabledState.value) {
                final int channelIndex;
                final ChannelRoutingProvider router = (ChannelRoutingProvider) session.createBridge();
                channelIndex = router.findChannelIndex(chn.capacity, page);
                rta.indexSource.set(channelIndex, this);
            }
        }
        int channelIndex2 = page;
        // A page past the last control uses the first GraphicEq: page 2 with 1 control picks index
        // 0.
        if(channelIndex2 >= inputs.size()) {
            channelIndex2 = 0;
        }
        GraphicEq faderSte = (GraphicEq) inputs.get(channelIndex2);
        fader.applyData(faderSte, model);
        // The RTA panel gets the whole mixer model rather than the selected GraphicEq.
        pan.setSource(model);
    }

    @Override
    public final void setCompact(boolean isEnabled) {
        // The compact flag is passed through unchanged, so true expands the fader layer.
        fader.setExpanded(isEnabled);
    }
}
