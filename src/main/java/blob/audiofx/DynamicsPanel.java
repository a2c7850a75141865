/*
 * Shows four tick-marked knobs, two switches and an output fader for an effect. The constructor
 * gives each knob its own ArcLayout and adds every control as a child. populate binds the knobs by
 * parameter name and turns the integer "gender" and MODE parameters into switch states with
 * IntEqualityBinding. createLayout stacks a top row, the M/S switch and a bottom row in a padded
 * column, then places that column beside the output fader in a SplitLayout.
 */
package blob.audiofx;

import blob.shapes.StyledArea;
import blob.binding.Effect;
import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.dynamics2.ParamKeys;
import blob.dial.BarKnob;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;
import blob.overlay.Overlay;
import blob.radial.RadialLayout;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;

public final class DynamicsPanel extends BaseMenuPanel {
    public final BarKnob lowPanel = new BarKnob(this.context);
    public final BarKnob highPanel = new BarKnob(this.context);
    public final BarKnob lowSidePanel = new BarKnob(this.context);
    public final BarKnob highSidePanel = new BarKnob(this.context);
    public final SoloButton genderSwitch = new SoloButton(this.context, "Female");
    public final SoloButton msSwitch = new SoloButton(this.context, "M/S mode");
    public final StyledArea outputFader = new StyledArea(this.context);

    public DynamicsPanel(ActivityNavigator nav) {
        super(nav);

        // A new ArcLayout is made for each knob; one instance is not shared between knobs.
        RadialLayout.ArcLayout arc = new RadialLayout.ArcLayout(nav, 21, 21);
        lowPanel.ticks = arc;
        arc = new RadialLayout.ArcLayout(nav, 21, 21);
        highPanel.ticks = arc;
        arc = new RadialLayout.ArcLayout(nav, 21, 21);
        lowSidePanel.ticks = arc;
        arc = new RadialLayout.ArcLayout(nav, 21, 21);
        highSidePanel.ticks = arc;

        this.addChild(this.outputFader);
        this.addChild(this.lowPanel);
        this.addChild(this.highPanel);
        this.addChild(this.lowSidePanel);
        this.addChild(this.highSidePanel);
        this.addChild(this.genderSwitch);
        this.addChild(this.msSwitch);
    }

    @Override
    public final void populate(Effect<?> effect, ChannelState channel, int slot, MixerBase<?> model) {
        Slot genderSlot = effect.getSlot("gender");
        // The two switches pass their integer pair in opposite order: gender uses 0 then 1, while
        // M/S mode uses 1 then 0.
        this.genderSwitch.bindStateAndShow(new IntEqualityBinding(genderSlot, 0, 1), true);
        // The M/S state comes from the typed MODE key, not from a string name like the other
        // parameters.
        this.msSwitch.bindStateAndShow(new IntEqualityBinding(effect.getTyped(ParamKeys.MODE), 1, 0), true);
        // The knobs bind the string keys "low", "lowS", "high" and "highS"; these must match the
        // effect's parameter names.
        this.lowPanel.bindByName(effect, "low");
        this.lowSidePanel.bindByName(effect, "lowS");
        this.highPanel.bindByName(effect, "high");
        this.highSidePanel.bindByName(effect, "highS");
    }

    @Override
    public final Overlay createLayout() {
        // The two main knobs get twice the cell width and height, while the side knobs below get
        // one cell each.
        this.lowPanel.setPosition(Dimens.cellWidth * 2.0F, Dimens.cellHeight * 2.0F);
        this.highPanel.setPosition(Dimens.cellWidth * 2.0F, Dimens.cellHeight * 2.0F);
        // The top row puts the gender switch between the low and high knobs.
        ExpandLayout topRow = new ExpandLayout(Dimens.spacing, 0);
        topRow.addChild(this.lowPanel);
        topRow.addChild(this.genderSwitch);
        topRow.addChild(this.highPanel);
        this.lowSidePanel.setPosition(Dimens.cellWidth, Dimens.cellHeight);
        this.highSidePanel.setPosition(Dimens.cellWidth, Dimens.cellHeight);
        ExpandLayout bottomRow = new ExpandLayout(Dimens.spacing, 0);
        bottomRow.addChild(this.lowSidePanel);
        bottomRow.addChild(this.highSidePanel);

        // Rows in the main column are four spacing units apart, while controls inside a row use
        // one unit.
        ExpandLayout mainCol = new ExpandLayout(Dimens.spacing * 4.0F, 0);
        // Each row is finished with asLayout before it goes into mainCol, and mainCol is finished
        // before it is padded.
        topRow.asLayout();
        mainCol.addChild(topRow);
        mainCol.addChild(this.msSwitch);
        bottomRow.asLayout();
        mainCol.addChild(bottomRow);
        mainCol.asLayout();
        PaddingLayout paddedCol = new PaddingLayout(mainCol);
        paddedCol.asLayout();
        // The padded column and the output fader are placed side by side by the SplitLayout.
        return new SplitLayout(paddedCol, this.outputFader);
    }
}
