/*
 * A SplitSumMixer page with two slider groups, a Vintage toggle, a Front / Rear toggle and a tone
 * area. populate binds the sliders and toggles by parameter name. createLayout puts a weighted
 * two-row slider block beside the inherited sumControl, and a column of toggles beside the tone
 * area.
 */
package blob.multiband;

import blob.rack3.ChannelState;
import blob.overlay.Overlay;
import blob.binding.Effect;
import blob.layout4.ColumnLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.slider.view.FixedDualSlider;
import blob.shapes.StyledArea;
import blob.strip5.SoloButton;

public final class VintageReverbPanel extends SplitSumMixer {

    public final SoloButton frontRearToggle;

    public final SoloButton vintageToggle;

    public final StyledArea toneSwitch;

    public VintageReverbPanel(ActivityNavigator activity) {
        // groupA, groupB and sumControl come from SplitSumMixer. populate reads indexes 0 to 3 of
        // each group, so both groups must hold at least four sliders.
        super(activity, 4, 4);
        this.frontRearToggle = new SoloButton(this.context, "Front / Rear");
        this.vintageToggle = new SoloButton(this.context, "Vintage");
        this.toneSwitch = new StyledArea(this.context);
        this.addChild(this.toneSwitch);
        this.addChild(this.frontRearToggle);
        this.addChild(this.vintageToggle);
    }

    @Override
    public final void populate(Effect<?> effect, ChannelState channel, int variant, MixerBase<?> mixer) {
        FixedDualSlider[] groupA = this.groupA;
        FixedDualSlider knob = groupA[0];
        // Each name must match one of the effect's parameters; the channel, variant and mixer
        // arguments are not read.
        knob.bindByName(effect, "decay");
        knob = groupA[1];
        knob.bindByName(effect, "pDly");
        knob = groupA[2];
        knob.bindByName(effect, "modulate");
        knob = groupA[3];
        knob.bindByName(effect, "level");
        FixedDualSlider[] groupB = this.groupB;
        knob = groupB[0];
        knob.bindByName(effect, "loMulti");
        knob = groupB[1];
        knob.bindByName(effect, "lc");
        knob = groupB[2];
        knob.bindByName(effect, "hiMulti");
        knob = groupB[3];
        knob.bindByName(effect, "hi");
        this.frontRearToggle.bindTarget(effect, "fr");
        this.vintageToggle.bindTarget(effect, "vintage");
    }

    @Override
    public final Overlay createLayout() {
        // Builds two rows, groupA then groupB, each laid out in full before it is added with
        // weight 1.0 and 0.7 respectively.
        DistributedLayout sizing = new DistributedLayout(2);
        ExpandLayout row1 = new ExpandLayout(Dimens.spacing, 0);
        for (FixedDualSlider slider : this.groupA) {
            row1.addChild(slider);
        }
        row1.asLayout();
        sizing.addChild(row1, 1.0f);
        ExpandLayout row = new ExpandLayout(Dimens.spacing, 0);
        for (FixedDualSlider slider : this.groupB) {
            row.addChild(slider);
        }
        row.asLayout();
        sizing.addChild(row, 0.7f);
        sizing.asLayout();
        PaddingLayout left = new PaddingLayout(sizing);
        left.asLayout();
        StyledArea sumControl = this.sumControl;
        // The padded slider block is paired with the inherited sumControl area.
        SplitLayout leftEnd = new SplitLayout(left, sumControl);
        ColumnLayout master = new ColumnLayout(Dimens.spacing, 0);
        master.addChild(this.vintageToggle);
        master.addChild(this.frontRearToggle);
        master.asLayout();
        PaddingLayout right = new PaddingLayout(master);
        right.asLayout();
        StyledArea toneSwitch = this.toneSwitch;
        SplitLayout rightEnd = new SplitLayout(right, toneSwitch);
        ExpandLayout layout = new ExpandLayout(Dimens.spacing, 0);
        // The toggle block is added to the outer row before the slider block, so in this
        // ExpandLayout the toggles come first and the sliders second.
        layout.addChild(rightEnd);
        layout.addChild(leftEnd);
        layout.asLayout();
        return layout;
    }
}
