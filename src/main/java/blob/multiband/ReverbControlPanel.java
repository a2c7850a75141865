/*
 * A reverb control page of twelve BarKnobs, a Freeze toggle and two StyledAreas. The constructor
 * registers all fifteen as children, and populate attaches each control to a parameter of the
 * effect. createLayout builds a left block of the revDelay, decay, size and density knobs plus
 * Freeze, and a right block of the other eight knobs, each closed off by one styled area.
 */
package blob.multiband;

import blob.rack3.ChannelState;
import blob.overlay.Overlay;
import blob.binding.Effect;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.dynamics2.ParamKeys;
import blob.f0.Dimens;
import blob.shapes.StyledArea;
import blob.strip5.SoloButton;

public final class ReverbControlPanel extends BaseMenuPanel {

    public final BarKnob revDelayKnob = new BarKnob(this.context);

    public final BarKnob decayKnob = new BarKnob(this.context);

    public final SoloButton freezeToggle = new SoloButton(this.context, "Freeze");

    public final BarKnob sizeKnob = new BarKnob(this.context);

    public final BarKnob densityKnob = new BarKnob(this.context);

    public final BarKnob erLevelKnob = new BarKnob(this.context);

    public final BarKnob erSpreadKnob = new BarKnob(this.context);

    public final BarKnob loMultiKnob = new BarKnob(this.context);

    public final BarKnob hiMultiKnob = new BarKnob(this.context);

    public final BarKnob lcKnob = new BarKnob(this.context);

    public final BarKnob hiKnob = new BarKnob(this.context);

    public final BarKnob erLeftKnob = new BarKnob(this.context);

    public final BarKnob erRightKnob = new BarKnob(this.context);

    /**
     * Paired with the left block in createLayout; populate binds nothing to it.
     */
    public final StyledArea lowTone = new StyledArea(this.context);

    /**
     * Paired with the right block in createLayout.
     */
    public final StyledArea highTone = new StyledArea(this.context);

    public ReverbControlPanel(ActivityNavigator activity) {
        super(activity);
        this.addChild(this.lowTone);
        this.addChild(this.highTone);
        this.addChild(this.revDelayKnob);
        this.addChild(this.decayKnob);
        this.addChild(this.freezeToggle);
        this.addChild(this.sizeKnob);
        this.addChild(this.densityKnob);
        this.addChild(this.erLevelKnob);
        this.addChild(this.erSpreadKnob);
        this.addChild(this.loMultiKnob);
        this.addChild(this.hiMultiKnob);
        this.addChild(this.lcKnob);
        this.addChild(this.hiKnob);
        this.addChild(this.erLeftKnob);
        this.addChild(this.erRightKnob);
    }

    @Override
    public final void populate(Effect<?> effect, ChannelState channel, int variant, MixerBase<?> mixer) {
        // Eleven knobs find their parameter by name, so each string must match a parameter name of
        // the effect. The channel, variant and mixer arguments are not read.
        BarKnob knob = this.revDelayKnob;
        knob.bindByName(effect, "revDelay");
        knob = this.decayKnob;
        knob.bindByName(effect, "decay");
        knob = this.sizeKnob;
        knob.bindByName(effect, "size");
        knob = this.densityKnob;
        knob.bindByName(effect, "dens");
        knob = this.erLevelKnob;
        knob.bindByName(effect, "erLevel");
        knob = this.erSpreadKnob;
        // erSpreadKnob is the only knob bound by key, to ParamKeys.LEVEL, rather than by name.
        knob.bindByKey(ParamKeys.LEVEL, effect);
        knob = this.loMultiKnob;
        knob.bindByName(effect, "loMulti");
        knob = this.hiMultiKnob;
        knob.bindByName(effect, "hiMulti");
        knob = this.lcKnob;
        knob.bindByName(effect, "lc");
        knob = this.hiKnob;
        knob.bindByName(effect, "hi");
        knob = this.erLeftKnob;
        knob.bindByName(effect, "erLeft");
        knob = this.erRightKnob;
        knob.bindByName(effect, "erRight");
        // Freeze is bound as a toggle target on the "freeze" parameter.
        this.freezeToggle.bindTarget(effect, "freeze");
    }

    @Override
    public final Overlay createLayout() {
        float outerPad = Dimens.spacing;
        // Rows inside each column are spaced at six times the base spacing, while knobs within a
        // row use the base spacing.
        float spacing = 6.0f * outerPad;
        ExpandLayout row1 = new ExpandLayout(outerPad, 0);
        row1.addChild(this.revDelayKnob);
        row1.addChild(this.decayKnob);
        ExpandLayout row2 = new ExpandLayout(Dimens.spacing, 0);
        row2.addChild(this.sizeKnob);
        row2.addChild(this.densityKnob);
        ColumnLayout left = new ColumnLayout(spacing, 0);
        // Each inner layout gets asLayout() before it is added to or wrapped by its parent, and
        // the outer layout gets it last.
        row1.asLayout();
        left.addChild(row1);
        row2.asLayout();
        left.addChild(row2);
        // The left column holds revDelay and decay, then size and density, then the Freeze toggle.
        left.addChild(this.freezeToggle);
        ExpandLayout row3 = new ExpandLayout(Dimens.spacing, 0);
        // The right column holds loMulti, lc, erLeft and erRight on its first row, then hiMulti,
        // hi, erLevel and erSpread.
        row3.addChild(this.loMultiKnob);
        row3.addChild(this.lcKnob);
        row3.addChild(this.erLeftKnob);
        row3.addChild(this.erRightKnob);
        ExpandLayout row4 = new ExpandLayout(Dimens.spacing, 0);
        row4.addChild(this.hiMultiKnob);
        row4.addChild(this.hiKnob);
        row4.addChild(this.erLevelKnob);
        row4.addChild(this.erSpreadKnob);
        ColumnLayout right = new ColumnLayout(spacing, 0);
        row3.asLayout();
        right.addChild(row3);
        row4.asLayout();
        right.addChild(row4);
        ExpandLayout layout = new ExpandLayout(Dimens.spacing, 0);
        left.asLayout();
        PaddingLayout innerLeft = new PaddingLayout(left);
        innerLeft.asLayout();
        StyledArea lowTone = this.lowTone;
        // Each column is wrapped in a PaddingLayout and paired with its styled area in a
        // SplitLayout. The left block goes into the outer row first.
        SplitLayout leftEnd = new SplitLayout(innerLeft, lowTone);
        layout.addChild(leftEnd);
        right.asLayout();
        PaddingLayout innerRight = new PaddingLayout(right);
        innerRight.asLayout();
        StyledArea highTone = this.highTone;
        SplitLayout rightEnd = new SplitLayout(innerRight, highTone);
        layout.addChild(rightEnd);
        layout.asLayout();
        return layout;
    }
}
