/*
 * Binds a mid/side effect's on switch, input and output toggles and five knobs, and feeds the
 * effect's stage into a fade widget. Everything is built in the constructor. populate binds by key
 * or name, and createLayout arranges the pieces into a padded row split against gainControl.
 */
package blob.multiband;

import blob.send.ChannelSend;
import blob.binding.Effect;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.f0.Dimens;
import blob.dynamics2.ParamKeys;
import blob.effects5.EdisonEx1;
import blob.fxpanel.ObjectFactory;
import blob.dial.BarKnob;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.netheader.MultiFactory;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.tabs.FixedBox;
import blob.textlabel.TextLabel;
import blob.compressor5.FadeWidget;

import java.util.ArrayList;

/**
 * Panel for EdisonEx1. The mode and M/S input switches sit on the left and M/S output on the
 * right. In the middle, a fade widget with Mono/180 labels sits above a row of five knobs, and the
 * gain area is split beside everything.
 */
public final class MidSideProcessor extends BaseMenuPanel {

    /**
     * An on/off style switch bound to the shared ON parameter key.
     */
    public final SoloButton.OnOffSoloButton msModeSwitch;
    public final SoloButton msInputToggle;
    public final SoloButton msOutputToggle;
    public final BarKnob stereoSpread;
    public final BarKnob lmfSpread;
    public final BarKnob balance;
    public final BarKnob centerDist;
    public final BarKnob phaseFlip;
    public final TextLabel monoSwitch;
    public final TextLabel phase180Switch;
    public final FadeWidget spreadProcessor;
    public final StyledArea gainControl;

    public MidSideProcessor(ActivityNavigator navigator) {
        super(navigator);
        msModeSwitch = new SoloButton.OnOffSoloButton(context);
        msInputToggle = new SoloButton(context, "M/S Input");
        msOutputToggle = new SoloButton(context, "M/S Output");
        stereoSpread = new BarKnob(context);
        lmfSpread = new BarKnob(context);
        balance = new BarKnob(context);
        centerDist = new BarKnob(context);
        phaseFlip = new BarKnob(context);
        // These labels are only placed in the layout and are never bound in populate.
        monoSwitch = new TextLabel(context, "Mono", 1, 2);
        phase180Switch = new TextLabel(context, "180", 2, 2);
        spreadProcessor = new FadeWidget(context, 1);
        // The fade widget's vertical position is fixed here, once, before any layout runs.
        spreadProcessor.position.y = Dimens.DEFAULT_Y;
        gainControl = new StyledArea(context);
        addChild(gainControl);
        addChild(msModeSwitch);
        addChild(msInputToggle);
        addChild(msOutputToggle);
        addChild(stereoSpread);
        addChild(lmfSpread);
        addChild(balance);
        addChild(centerDist);
        addChild(phaseFlip);
        addChild(spreadProcessor);
        addChild(monoSwitch);
        addChild(phase180Switch);
    }

    @Override
    public final void populate(Effect<?> effect, ChannelState state, int index, MixerBase<?> mixer) {
        // Toggles use bindTarget with string names, while knobs use bindByName or a shared key;
        // the last knob takes the shared GAIN key.
        msModeSwitch.bindFromSource(ParamKeys.ON, effect);
        msInputToggle.bindTarget(effect, "msIn");
        msOutputToggle.bindTarget(effect, "msOut");
        stereoSpread.bindByName(effect, "stSpread");
        lmfSpread.bindByName(effect, "lmfSprd");
        balance.bindByName(effect, "bal");
        centerDist.bindByName(effect, "centerDist");
        phaseFlip.bindByKey(ParamKeys.GAIN, effect);
        // The cast is unconditional, so this panel must only be populated with an EdisonEx1.
        // Any other effect throws ClassCastException here.
        ChannelSend stage = ((EdisonEx1) effect).stage;
        // The fade widget reads the effect's stage through its opacity field; rebinding happens on
        // each populate.
        spreadProcessor.opacity = stage;
    }

    @Override
    public final Overlay createLayout() {
        float padding = Dimens.PADDING;
        ExpandLayout root = new ExpandLayout(padding, 0);
        ColumnLayout modeColumn = new ColumnLayout(padding, 4);
        modeColumn.add(msModeSwitch);
        modeColumn.add(msInputToggle);
        modeColumn.asLayout();
        root.add(modeColumn);
        root.add(new FixedBox(context));
        ColumnLayout spreadStack = new ColumnLayout(0.0f, 2);
        ColumnLayout spreadInner = new ColumnLayout(0.0f, 0);
        spreadInner.alignment = 1;
        spreadInner.add(spreadProcessor);
        // Both labels share one BorderLayout, one at the top and one at the right, and
        // measureHeight sizes it before it is stacked under the fade widget.
        BorderLayout labelOverlay = new BorderLayout(0.0f);
        labelOverlay.topChild = monoSwitch;
        labelOverlay.rightChild = phase180Switch;
        labelOverlay.measureHeight();
        spreadInner.add(labelOverlay);
        spreadInner.asLayout();
        float offset = 3.0f * Dimens.SECTION_GAP;
        // The width is set after asLayout, so the computed width of spreadInner is replaced by
        // three section gaps.
        spreadInner.preferredSize.x = offset;
        spreadStack.add(spreadInner);
        ExpandLayout knobsRow = new ExpandLayout(padding, 4);
        knobsRow.add(stereoSpread);
        knobsRow.add(lmfSpread);
        knobsRow.add(balance);
        knobsRow.add(centerDist);
        knobsRow.add(phaseFlip);
        knobsRow.asLayout();
        spreadStack.add(knobsRow);
        spreadStack.asLayout();
        root.add(spreadStack);
        root.add(new FixedBox(context));
        ColumnLayout bottomColumn = new ColumnLayout(padding, 4);
        // The spacer above msOutputToggle takes the first slot of the column, so the toggle comes
        // second, like msInputToggle on the left.
        bottomColumn.add(new FixedBox(context));
        bottomColumn.add(msOutputToggle);
        bottomColumn.asLayout();
        root.add(bottomColumn);
        // As in the other panels, the first entry of the finished list is padded and becomes the
        // left side of the split with gainControl.
        ArrayList scratch = ObjectFactory.finishLayout(root);
        float gap = Dimens.PADDING;
        ColumnLayout root1 = MultiFactory.addAndCreateEntry(scratch, root, 0, 0.0f);
        root1.alignment = 2;
        root1.fill = 0;
        Overlay outer = (Overlay) scratch.get(0);
        PaddingLayout padded = new PaddingLayout(outer);
        padded.setPadding(gap);
        padded.asLayout();
        root1.add(new SplitLayout(padded, gainControl));
        root1.asLayout();
        float pickedGap = root1.preferredSize.x;
        return root1;
    }
}
