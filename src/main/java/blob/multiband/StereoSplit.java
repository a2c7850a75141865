/*
 * Pairs two ratio selectors under the "L" and "R" labels and binds both to the same effect,
 * telling them apart only by a boolean flag in populate. The layout stacks each label over its
 * selector and places the two stacks in a column.
 */
package blob.multiband;

import blob.binding.Effect;
import blob.rack3.ChannelState;
import blob.param.curve.CurveOptions;
import blob.layout4.ColumnLayout;
import blob.mixsession.MixerBase;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.compressor5.RatioPanel.RatioSelector;

public final class StereoSplit extends BaseMenuPanel {

    public final TextLabel leftLabel;
    public final TextLabel rightLabel;
    public final RatioSelector midStage;
    public final RatioSelector sideStage;

    public StereoSplit(ActivityNavigator navigator, CurveOptions options) {
        super(navigator);
        leftLabel = new TextLabel(context, "L");
        rightLabel = new TextLabel(context, "R");
        midStage = new RatioSelector(navigator, options);
        sideStage = new RatioSelector(navigator, options);
        addChild(midStage);
        addChild(sideStage);
        addChild(leftLabel);
        addChild(rightLabel);
    }

    @Override
    public final void populate(Effect<?> effect, ChannelState state, int index, MixerBase<?> mixer) {
        // Both selectors bind to the same effect; false gives the first selector and true the
        // second.
        midStage.bindSelection(effect, false);
        sideStage.bindSelection(effect, true);
    }

    @Override
    public final boolean isListBased() {
        return true;
    }

    @Override
    public final Overlay createLayout() {
        // Each label is stacked directly above its selector, and both stacks are measured before
        // the outer column.
        ColumnLayout root = new ColumnLayout(0.0f, 4);
        ColumnLayout leftStack = new ColumnLayout(0.0f, 0);
        leftStack.add(leftLabel);
        leftStack.add(midStage);
        leftStack.asLayout();
        root.add(leftStack);
        ColumnLayout rightStack = new ColumnLayout(0.0f, 0);
        rightStack.add(rightLabel);
        rightStack.add(sideStage);
        rightStack.asLayout();
        root.add(rightStack);
        root.asLayout();
        return root;
    }
}
