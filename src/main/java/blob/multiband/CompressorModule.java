/*
 * Builds the control panel for a dynamics effect of one of two limiter types. The constructor
 * creates four rotary knobs for squeeze, knee, attack and release, plus two knobs placed beside
 * the switches, three switches and an output area, and registers them all as children. populate
 * adds two meter bars once, wired to the limiter's two stages, and then binds every control
 * through applyParams. createLayout arranges whatever exists at that moment, so populate has to
 * run first or bandStages is still null when the layout loop reads it.
 */
package blob.multiband;

import blob.binding.Effect;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.f0.Dimens;
import blob.dynamics2.ParamKeys;
import blob.meter4.BarGraph;
import blob.fxpanel.ObjectFactory;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.effects6.PrecisionLimiter;
import blob.mixsession.MixerBase;
import blob.netheader.MultiFactory;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.scale.CutTable;
import blob.scale.LevelTable;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.tabs.FixedBox;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class CompressorModule extends BaseMenuPanel {

    /**
     * Null until the first populate that gets a supported limiter; it then holds two BarGraph
     * meters that later calls reuse instead of rebuilding.
     */
    public Widget[] bandStages;
    public final BarKnob threshold;
    public final BarKnob ratio;
    public final BarKnob squeezeKnob;
    public final BarKnob kneeKnob;
    public final BarKnob attackKnob;
    public final BarKnob releaseKnob;
    public final SoloButton onSwitch;
    public final SoloButton stereoLinkSwitch;
    public final SoloButton autoGainSwitch;
    public final StyledArea outputControl;

    public CompressorModule(ActivityNavigator navigator) {
        super(navigator);
        threshold = new BarKnob(context);
        ratio = new BarKnob(context);
        squeezeKnob = new BarKnob(context);
        kneeKnob = new BarKnob(context);
        attackKnob = new BarKnob(context);
        releaseKnob = new BarKnob(context);
        onSwitch = new SoloButton(context, "On");
        stereoLinkSwitch = new SoloButton(context, "Stereo link");
        autoGainSwitch = new SoloButton(context, "Auto gain");
        outputControl = new StyledArea(context);
        addChild(outputControl);
        addChild(onSwitch);
        addChild(threshold);
        addChild(ratio);
        addChild(squeezeKnob);
        addChild(kneeKnob);
        addChild(attackKnob);
        addChild(releaseKnob);
        addChild(stereoLinkSwitch);
        addChild(autoGainSwitch);
    }

    @Override
    public final void populate(Effect<?> effect, ChannelState state, int index, MixerBase<?> root) {
        ActivityNavigator navigator = context;
        if (effect instanceof blob.effects5.PrecisionLimiter) {
            blob.effects5.PrecisionLimiter limiter = (blob.effects5.PrecisionLimiter) effect;
            LevelTable levelTable = new LevelTable();
            // The meters are created and given their sources only on the first supported populate,
            // so a later call with a different limiter rebinds the knobs but leaves the meters
            // reading the first limiter's stages.
            if (bandStages == null) {
                BarGraph[] bars = new BarGraph[2];
                for (int i = 0; i < 2; ++i) {
                    // Both bars in this branch are built with the boolean flag true.
                    addChild(bars[i] = new BarGraph(navigator, levelTable, true));
                }
                bars[0].setSource(limiter.stageA);
                bars[1].setSource(limiter.stageB);
                bandStages = bars;
            }
            applyParams(limiter);
            // The return stops the effects5 limiter from also being tested against the effects6
            // type below.
            return;
        }
        if (effect instanceof PrecisionLimiter) {
            PrecisionLimiter limiter = (PrecisionLimiter) effect;
            CutTable cutTable = new CutTable();
            if (bandStages == null) {
                BarGraph[] bars = new BarGraph[2];
                for (int i = 0; i < 2; ++i) {
                    // Only the first bar (i == 0) gets the flag true here; the second gets false.
                    boolean thresholdMode = i == 0;
                    BarGraph graph = new BarGraph(navigator, cutTable, thresholdMode);
                    addChild(graph);
                    bars[i] = graph;
                }
                bars[0].setSource(limiter.primaryControl);
                bars[1].setSource(limiter.secondaryControl);
                bandStages = bars;
            }
            applyParams(limiter);
        }
    }

    @Override
    public final Overlay createLayout() {
        float padding = Dimens.PADDING;
        ExpandLayout root = new ExpandLayout(padding, 0);
        float columnPadding = Dimens.PADDING;
        ColumnLayout columnLayout = new ColumnLayout(columnPadding, 0);

        // Row 1: stereo link toggle + on switch + threshold
        float rowPadding = Dimens.PADDING;
        ExpandLayout row = new ExpandLayout(rowPadding, 0);
        // The two switches are included only if they are visible when the layout is built, so a
        // switch hidden later keeps its place until createLayout runs again.
        if (stereoLinkSwitch.visible) {
            row.add(stereoLinkSwitch);
        }
        if (onSwitch.visible) {
            row.add(onSwitch);
        }
        row.add(threshold);
        row.asLayout();
        columnLayout.add(row);

        // Row 2: auto gain + ratio
        float row2Padding = Dimens.PADDING;
        ExpandLayout row2 = new ExpandLayout(row2Padding, 0);
        row2.add(autoGainSwitch);
        row2.add(ratio);
        row2.asLayout();
        columnLayout.add(row2);
        columnLayout.asLayout();
        root.add(columnLayout);

        // Band stages
        for (Widget widget : bandStages) {
            float height = Dimens.UNIT * 1.5f;
            widget.setAlpha(height);
            root.add(widget);
        }

        root.add(new FixedBox(context));
        root.add(squeezeKnob);
        root.add(kneeKnob);
        root.add(attackKnob);
        root.add(releaseKnob);

        // finishLayout returns a list whose first entry becomes the left side of the split; the
        // column returned by addAndCreateEntry is the panel's top-level overlay.
        ArrayList<Overlay> list = ObjectFactory.finishLayout(root);
        float gap = Dimens.PADDING;
        ColumnLayout outer = MultiFactory.addAndCreateEntry(list, root, 0, 0.0f);
        outer.alignment = 2;
        outer.fill = 0;
        Overlay leftSide = list.get(0);
        PaddingLayout paddedLeft = new PaddingLayout(leftSide);
        paddedLeft.setPadding(gap);
        paddedLeft.asLayout();
        SplitLayout split = new SplitLayout(paddedLeft, outputControl);
        outer.add(split);
        outer.asLayout();
        float width = outer.preferredSize.x;

        return outer;
    }

    /**
     * Binds each control to a parameter of the given effect, using shared key constants for on,
     * gain, knee, attack and release, and string names for squeeze, stereoLink and autoGain.
     * Called from both populate branches after the meters exist.
     */
    public final void applyParams(Effect effect) {
        onSwitch.bindFromSource(ParamKeys.ON, effect);
        threshold.bindByKey(((ParamKeys.CompressorKeys) null).IN_GAIN, effect);
        ratio.bindByKey(ParamKeys.GAIN, effect);
        squeezeKnob.bindByName(effect, "squeeze");
        kneeKnob.bindByKey(((ParamKeys.CompressorKeys) null).KNEE, effect);
        attackKnob.bindByKey(((ParamKeys.CompressorKeys) null).ATTACK, effect);
        releaseKnob.bindByKey(((ParamKeys.CompressorKeys) null).RELEASE, effect);
        stereoLinkSwitch.bindTarget(effect, "stereoLink");
        autoGainSwitch.bindTarget(effect, "autoGain");
    }
}
