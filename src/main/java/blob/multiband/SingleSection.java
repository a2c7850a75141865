/*
 * A menu panel wrapping one PeakPanel built from the given curve options. populate binds the panel
 * to the effect through bindPeak and ignores channel, variant and mixer. createLayout returns the
 * panel itself with no extra layout.
 */
package blob.multiband;

import blob.rack3.ChannelState;
import blob.param.curve.CurveOptions;
import blob.overlay.Overlay;
import blob.binding.Effect;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.compressor5.ComponentPanel.PeakPanel;

public final class SingleSection extends BaseMenuPanel {
    public final PeakPanel section;

    public SingleSection(ActivityNavigator activity, CurveOptions options) {
        super(activity);
        this.section = new PeakPanel(activity, options);
        this.addChild(section);
    }

    @Override
    public final void populate(Effect<?> effect, ChannelState channel, int variant, MixerBase<?> mixer) {
        section.bindPeak(effect);
    }

    @Override
    public final Overlay createLayout() {
        return section;
    }
}
