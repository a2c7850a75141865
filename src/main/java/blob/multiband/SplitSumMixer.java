/*
 * Shows two rows of dual sliders bound to the effect's child nodes in order: the first countA
 * children go to group A, the next countB to group B. The layout weights the rows 1.0 and 0.7 and
 * splits the result against a sum area.
 */
package blob.multiband;

import blob.binding.Effect;
import blob.rack3.ChannelState;
import blob.f0.Dimens;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.model.Node2;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.screen.ActivityNavigator;
import blob.slider.view.FixedDualSlider;
import blob.binding7.Slot;
import blob.shapes.StyledArea;

import java.util.List;

public class SplitSumMixer extends BaseMenuPanel {

    public final FixedDualSlider[] groupA;
    public final FixedDualSlider[] groupB;
    public final StyledArea sumControl;

    /**
     * The two counts fix the array sizes, and each slider is created and added as a child once
     * here.
     */
    public SplitSumMixer(ActivityNavigator navigator, int countA, int countB) {
        super(navigator);
        sumControl = new StyledArea(context);
        addChild(sumControl);
        groupA = new FixedDualSlider[countA];
        groupB = new FixedDualSlider[countB];
        int i;
        for (i = 0; i < groupA.length; ++i) {
            FixedDualSlider slider = new FixedDualSlider(navigator);
            addChild(slider);
            groupA[i] = slider;
        }
        for (i = 0; i < groupB.length; ++i) {
            FixedDualSlider slider = new FixedDualSlider(navigator);
            addChild(slider);
            groupB[i] = slider;
        }
    }

    public SplitSumMixer(ActivityNavigator navigator, int total) {
        // Splits a total into two groups with the larger half second; for example, total 5 gives 2
        // sliders in group A and 3 in group B.
        this(navigator, total / 2, total - total / 2);
    }

    @Override
    public void populate(Effect<?> effect, ChannelState state, int index, MixerBase<?> root) {
        // The effect needs at least countA + countB children. Group B's index is offset by
        // groupA.length, so with counts 2 and 3, children 2 to 4 feed group B.
        List<Node2> children = effect.getChildren();
        int i;
        for (i = 0; i < groupA.length; ++i) {
            Node2 child = children.get(i);
            Slot binding = child.getValueBinding();
            groupA[i].bindModel(binding);
        }
        for (i = 0; i < groupB.length; ++i) {
            Node2 child = children.get(groupA.length + i);
            Slot binding = child.getValueBinding();
            groupB[i].bindModel(binding);
        }
    }

    @Override
    public Overlay createLayout() {
        // Two rows share the height by weight, group A at 1.0 and group B at 0.7.
        DistributedLayout root = new DistributedLayout(2);
        float padding = Dimens.PADDING;
        ExpandLayout groupARow = new ExpandLayout(padding, 4);
        FixedDualSlider[] groupA = this.groupA;
        int countA = groupA.length;
        for (int i = 0; i < countA; ++i) {
            FixedDualSlider slider = groupA[i];
            groupARow.add(slider);
        }
        groupARow.asLayout();
        root.addChild(groupARow, 1.0F);
        float groupBPadding = Dimens.PADDING;
        ExpandLayout groupBRow = new ExpandLayout(groupBPadding, 4);
        FixedDualSlider[] groupB = this.groupB;
        int countB = groupB.length;
        for (int i = 0; i < countB; ++i) {
            FixedDualSlider slider = groupB[i];
            groupBRow.add(slider);
        }
        groupBRow.asLayout();
        root.addChild(groupBRow, 0.7F);
        root.asLayout();
        PaddingLayout padded = new PaddingLayout(root);
        padded.asLayout();
        return new SplitLayout(padded, sumControl);
    }
}
