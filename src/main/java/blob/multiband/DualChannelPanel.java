/*
 * Shows two ChannelStrips, labelled A and B, in a column; populate binds each strip to one of the
 * effect's first two controls.
 */
package blob.multiband;

import blob.rack3.ChannelState;
import blob.overlay.Overlay;
import blob.binding.Effect;
import blob.binding.ParamItem;
import blob.layout4.ColumnLayout;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.model.ContainerNode;
import blob.f0.Dimens;

import java.util.List;

public final class DualChannelPanel extends BaseMenuPanel {

    public final ChannelStrip channelA = new ChannelStrip(this.context, "A");

    public final ChannelStrip channelB = new ChannelStrip(this.context, "B");

    public DualChannelPanel(ActivityNavigator navigator) {
        super(navigator);
        this.addChild(this.channelA);
        this.addChild(this.channelB);
    }

    @Override
    public final void populate(Effect<?> params, ChannelState dynamics, int count, MixerBase<?> gain) {
        // Control 0 goes to strip A and control 1 to strip B, so the list needs at least two
        // entries. The dynamics, count and gain arguments are not read.
        List<ParamItem> controls = params.getControls();
        ChannelStrip channelStrip = this.channelA;
        ContainerNode items1 = controls.get(0);
        channelStrip.applyState(items1);
        channelStrip = this.channelB;
        items1 = controls.get(1);
        channelStrip.applyState(items1);
    }

    @Override
    public final Overlay createLayout() {
        float scale = Dimens.scale;
        ChannelStrip channelA = this.channelA;
        // Both strips get the same position values, 800 and 400 scaled by Dimens.scale, before the
        // column arranges them.
        channelA.setPosition(scale * 800.0f, scale * 400.0f);
        scale = Dimens.scale;
        ChannelStrip channelB = this.channelB;
        channelB.setPosition(800.0f * scale, scale * 400.0f);
        // The column's spacing is Dimens.scale itself.
        ColumnLayout layout = new ColumnLayout(Dimens.scale, 2);
        layout.addChild(channelA);
        layout.addChild(channelB);
        layout.asLayout();
        return layout;
    }
}
