/*
 * Builds a menu panel for a bucket-brigade effect. The constructor adds filter knobs, a Dist
 * button, delay knobs, two preset selectors, the shared tap-delay feedback group, a title and
 * three styled areas as children. populate binds each control to an effect parameter looked up by
 * a short name. createLayout puts a padded filter group, the feedback group and a padded delay
 * group in one row. It then wraps that row, under the title, in an outer column with a padded
 * output backdrop.
 */
package blob.dynamics9;

import blob.binding.Effect;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.dial.BarKnob;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.controls5.BaseListView;
import blob.mixsession.MixerBase;
import blob.netheader.MultiFactory;
import blob.fxpanel3.BaseMenuPanel;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.overlay.Overlay;

import java.util.ArrayList;

public final class BucketBrigadeEffect extends BaseMenuPanel {

    public final BarKnob highKnob = new BarKnob(context);
    public final BarKnob lowCutKnob = new BarKnob(context);
    public final BarKnob wetKnob = new BarKnob(context);

    public final SoloButton distButton = new SoloButton(context, "Dist");

    public final BarKnob lowDelayKnob = new BarKnob(context);
    public final BarKnob highDelayKnob = new BarKnob(context);
    public final BarKnob levelKnob = new BarKnob(context);
    public final BaseListView lowDelaySelector = new BaseListView(context);
    public final BaseListView highDelaySelector = new BaseListView(context);

    /**
     * Reuses the tap-delay feedback group. Its applyParams reads the "lt", "bpm", "tl", "tr", "rL"
     * and "rR" parameters from the bound effect, so this effect has to supply them.
     */
    public final TapDelayEffect.FeedbackControls feedback = new TapDelayEffect.FeedbackControls(context);

    public final TextLabel titleLabel = new TextLabel(context, "BucketBrigade");

    public final StyledArea leftArea = new StyledArea(context);
    public final StyledArea rightArea = new StyledArea(context);
    public final StyledArea outputArea = new StyledArea(context);

    public BucketBrigadeEffect(ActivityNavigator context) {
        super(context);
        addChild(outputArea);
        addChild(leftArea);
        addChild(rightArea);
        addChild(titleLabel);
        addChild(highKnob);
        addChild(lowCutKnob);
        addChild(wetKnob);

        addChild(feedback);
        addChild(distButton);
        addChild(levelKnob);
        addChild(lowDelayKnob);
        addChild(highDelayKnob);
        addChild(lowDelaySelector);
        addChild(highDelaySelector);
    }


    @Override
    public final void populate(Effect<?> eq, ChannelState channel, int index, MixerBase<?> mixer) {
        // The feedback group binds first, and the group registers its own listeners on the
        // effect's link and bpm parameters.
        feedback.applyParams(eq);
        lowCutKnob.bindByName(eq, "lc");
        highKnob.bindByName(eq, "hi");
        wetKnob.bindByName(eq, "w");
        levelKnob.bindByName(eq, "lvl");
        // The toggle binds through bindTarget and the two selectors through bindPreset, while each
        // knob binds through bindByName.
        distButton.bindTarget(eq, "dist");

        lowDelayKnob.bindByName(eq, "ld");
        highDelayKnob.bindByName(eq, "hd");
        lowDelaySelector.bindPreset(eq, "lds");
        highDelaySelector.bindPreset(eq, "hds");
    }

    @Override
    public final Overlay createLayout() {
        // One row holds three parts from left to right: the filter split, the feedback group and
        // the delay split.
        ExpandLayout row = new ExpandLayout(Dimens.gap, 0);
        row.alignment = 2;

        // Low-cut and high knobs sit side by side above the wet knob.
        ColumnLayout filterColumn = new ColumnLayout(Dimens.gap, 4);
        ExpandLayout filterRow = new ExpandLayout(Dimens.gap, 0);
        filterRow.add(this.lowCutKnob);
        filterRow.add(this.highKnob);
        filterRow.pack();
        filterColumn.add(filterRow);
        filterColumn.add(this.wetKnob);
        filterColumn.pack();

        // The filter column is padded by four gaps and then paired with leftArea in a SplitLayout.
        PaddingLayout filterPadding = new PaddingLayout(filterColumn);
        filterPadding.setPadding(Dimens.gap * 4);
        filterPadding.pack();
        SplitLayout filterSplit = new SplitLayout(filterPadding, this.leftArea);
        row.add(filterSplit);
        row.add(this.feedback);

        // The Dist button and the two delay knobs form the upper row, and the level knob with both
        // delay selectors forms the lower row.
        ColumnLayout delayColumn = new ColumnLayout(Dimens.gap, 4);
        ExpandLayout delayRow = new ExpandLayout(Dimens.gap, 0);
        delayRow.add(this.distButton);
        delayRow.add(this.lowDelayKnob);
        delayRow.add(this.highDelayKnob);
        delayRow.pack();
        delayColumn.add(delayRow);
        ExpandLayout levelRow = new ExpandLayout(Dimens.gap, 0);
        levelRow.add(this.levelKnob);
        levelRow.add(this.lowDelaySelector);
        levelRow.add(this.highDelaySelector);
        levelRow.pack();
        delayColumn.add(levelRow);
        delayColumn.pack();


        PaddingLayout delayPadding = new PaddingLayout(delayColumn);
        delayPadding.setPadding(Dimens.gap * 4);
        delayPadding.pack();
        // The delay column is paired with rightArea in the same way that the filter column is
        // paired with leftArea.
        SplitLayout delaySplit = new SplitLayout(delayPadding, this.rightArea);
        row.add(delaySplit);
        row.pack();

        // entries.get(0) below needs addAndCreateEntry to have put at least one overlay into this
        // empty list. Otherwise ArrayList.get throws IndexOutOfBoundsException.
        ArrayList<Overlay> entries = new ArrayList<>();
        float padding = Dimens.gap;
        ColumnLayout outer = MultiFactory.addAndCreateEntry(entries, row, 0, 0.0f);
        outer.alignment = 2;
        outer.fill = 0;
        if (this.titleLabel != null) {
            PaddingLayout header = PaflFactory.createFader(this.titleLabel, 0);
            // Zeroing the bottom padding lets the title sit directly on top of the output section,
            // and the header is added before that section.
            header.bottom = 0;
            header.pack();
            outer.add(header);
        }

        Overlay first = entries.get(0);

        PaddingLayout outputPadding = new PaddingLayout(first);
        outputPadding.setPadding(padding);
        outputPadding.pack();
        // The first entry gets one gap of padding and is paired with outputArea. It becomes the
        // last child of the outer column.
        SplitLayout outputSplit = new SplitLayout(outputPadding, this.outputArea);
        outer.add(outputSplit);
        outer.pack();

        float width = outer.getBounds().width;
        return outer;
    }
}
