/*
 * A menu panel that wraps a single RatioPanel.RatioSelector built from the given curve options.
 * populate binds the selector's selection to the effect with false as the second argument and
 * ignores the other arguments. createLayout returns the selector itself.
 */
package blob.multiband;

import blob.rack3.ChannelState;
import blob.param.curve.CurveOptions;
import blob.overlay.Overlay;
import blob.binding.Effect;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.compressor5.RatioPanel;

public final class ModulatedSection extends BaseMenuPanel {
    public final RatioPanel.RatioSelector section;

    public ModulatedSection(ActivityNavigator activity, CurveOptions options) {
        super(activity);
        this.section = new RatioPanel.RatioSelector(activity, options);
        this.addChild(section);
    }

    @Override
    public final void populate(Effect<?> effect, ChannelState channel, int variant, MixerBase<?> mixer) {
        section.bindSelection(effect, false);
    }

    @Override
    public final Overlay createLayout() {
        return section;
    }
}
