/*
 * Shows a multiband effect. Fixed knobs cover the four bands and two gains, a tab bar selects a
 * parameter group, and two four-knob BandGroups show the selected group's slots. populate casts
 * the effect to MultibandEffect, stores its groups in curves, builds one tab per group, binds the
 * fixed knobs and shows group 0. The tab bar and this panel share an Integer ValueHolder: picking
 * a tab calls onValueChanged, which refills both BandGroups from the chosen group. populate must
 * run before createLayout or any tab change, because both read curves.
 */
package blob.fxpanel2;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.button.BypassButton;
import blob.overlay.Overlay;
import blob.binding.Effect;
import blob.surface.PaflFactory;
import blob.group.NamedGroup;
import blob.dial.BarKnob;
import blob.label.HeaderLabel;
import blob.layout4.PaddingLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.SplitLayout;
import blob.layout4.ExpandLayout;
import blob.layouts.LayoutHelpers;
import blob.layouts.LayoutLists;
import blob.mixers.Mixer;
import blob.multibandfx.MultibandEffect;
import blob.audiofx.EffectPanel;
import blob.gesture.SimpleActorGroup;
import blob.effects16.EffectState;
import blob.f0.Dimens;
import blob.tabs.FixedBox;
import blob.tabs.Tab;
import blob.tabs.TabBar;
import blob.screen.ActivityNavigator;
import blob.pref.ValueHolder;

import java.util.List;

public final class MultibandNode extends EffectPanel implements Callback<Integer> {

    /**
     * Set by populate. Each group's name becomes a tab label, and its items are spread over the
     * two BandGroups.
     */
    public List<NamedGroup<Slot<Float>>> curves;

    public final BarKnob lowBand = new BarKnob(context);
    public final BarKnob midLowBand = new BarKnob(context);
    public final BarKnob midHighBand = new BarKnob(context);
    public final BarKnob highBand = new BarKnob(context);
    public final BarKnob lowGain = new BarKnob(context);
    public final BarKnob highGain = new BarKnob(context);
    public final BypassButton lowOutput = new BypassButton(context);
    public final BypassButton highOutput = new BypassButton(context);
    public final BypassButton mixOutput = new BypassButton(context);
    public final HeaderLabel expertToggle = new HeaderLabel(context, "Expert");
    /**
     * Starts with no tabs; populate fills in one tab per group.
     */
    public final TabBar bandMixer = new TabBar(context, new Tab[0]);
    public final BandGroup lowGroup = new BandGroup(context);
    public final BandGroup highGroup = new BandGroup(context);
    public final BypassButton bypassOutput = new BypassButton(context);

    public MultibandNode(ActivityNavigator context) {
        super(context);

        // Selected tab index, shared by the tab bar and this panel's listener.
        ValueHolder<Integer> mixSelector = new ValueHolder<>(0);

        addChild(bypassOutput);

        addChild(highOutput);
        addChild(lowOutput);
        addChild(mixOutput);

        addChild(lowBand);
        addChild(midLowBand);
        addChild(midHighBand);
        addChild(highBand);
        addChild(lowGain);
        addChild(highGain);

        addChild(expertToggle);

        bandMixer.setSelectionBinding(mixSelector);
        addChild(bandMixer);

        addChild(lowGroup);
        addChild(highGroup);

        // Registered last, so every selection change made through the tab bar reaches
        // onValueChanged.
        mixSelector.addListener(this);
    }

    @Override
    public final void populate(Effect<?> effect, EffectState state, int id, Mixer<?> mixer) {
        // effect must be a MultibandEffect, otherwise this cast throws ClassCastException.
        MultibandEffect source = (MultibandEffect) effect;

        this.curves = source.buildGroups();

        int n = curves.size();
        Tab[] tabs = new Tab[n];
        for (int i = 0; i < n; ++i) {
            // The tab id equals the list index, so the selection value can index curves directly.
            tabs[i] = new Tab(i, curves.get(i).name);
        }
        bandMixer.setTabs(tabs);

        // Bind the knobs to the effect's parameters
        lowGain.bindModel(source.lowGain);
        highGain.bindModel(source.highGain);

        lowBand.bindModel(source.lowBand);
        midLowBand.bindModel(source.midLowBand);
        midHighBand.bindModel(source.midHighBand);
        highBand.bindModel(source.highBand);

        // Shows group 0 at once, which needs buildGroups to return at least one group.
        onValueChanged(0, null);
    }

    @Override
    public final Overlay createLayout() {

        float rackSpace = 3;

        // rackSpace 3 gives a spacing of 3 * Dimens.unit between the left knob section and the
        // composite column.
        ExpandLayout layout = new ExpandLayout(rackSpace * Dimens.unit, 0);

        // Stacks the band knobs and the gain knobs, each split with its own bypass button, with 5
        // * Dimens.unit between them.
        ColumnLayout leftSection = new ColumnLayout(5 * Dimens.unit, 0);

        ExpandLayout vocalsColumn = new ExpandLayout(Dimens.unit, 0);
        vocalsColumn.add(lowBand);
        vocalsColumn.add(midLowBand);
        vocalsColumn.add(midHighBand);
        vocalsColumn.add(highBand);
        vocalsColumn.pack();
        PaddingLayout vocalsFooter = new PaddingLayout(vocalsColumn);

        vocalsFooter.pack();
        SplitLayout vocalsTitle = new SplitLayout(vocalsFooter, lowOutput);
        leftSection.add(vocalsTitle);

        ExpandLayout instrumentColumn = new ExpandLayout(Dimens.unit, 0);
        instrumentColumn.add(lowGain);
        instrumentColumn.add(highGain);
        instrumentColumn.pack();
        PaddingLayout instrumentFooter = new PaddingLayout(instrumentColumn);

        instrumentFooter.pack();
        SplitLayout instrumentTitle = new SplitLayout(instrumentFooter, highOutput);
        leftSection.add(instrumentTitle);
        leftSection.pack();
        layout.add(leftSection);

        FixedBox spacer = new FixedBox(context);
        // Width grows with the group count, e.g. three groups reserve 3 * Dimens.gap.
        spacer.setPosition(Dimens.gap * curves.size(), Dimens.rowHeight);

        ColumnLayout crossoverGroup = new ColumnLayout(Dimens.unit, 0);
        SplitLayout bandSelector = new SplitLayout(spacer, bandMixer);

        crossoverGroup.add(bandSelector);
        ColumnLayout bandGroup = new ColumnLayout(Dimens.unit, 0);
        bandGroup.add(lowGroup);

        bandGroup.add(highGroup);
        bandGroup.pack();

        crossoverGroup.add(bandGroup);
        List<Overlay> crossOvers = LayoutLists.newEmptyList(crossoverGroup);

        float inset = Dimens.unit;
        ColumnLayout compositeColumn = LayoutHelpers.addAndWrap(crossOvers, crossoverGroup, 0, 0);
        compositeColumn.alignment = 2;
        compositeColumn.alignment = 0;

        if (expertToggle != null) {
            PaddingLayout expertConfig = PaflFactory.createFader(expertToggle, 0.0F);
            expertConfig.bottom = 0.0F;
            expertConfig.pack();
            compositeColumn.add(expertConfig);
        }

        Overlay firstSection = crossOvers.get(0);
        PaddingLayout expandedFirstSection = new PaddingLayout(firstSection);
        expandedFirstSection.setInset(inset);
        expandedFirstSection.pack();
        SplitLayout mixTitle = new SplitLayout(expandedFirstSection, mixOutput);
        compositeColumn.add(mixTitle);
        compositeColumn.pack();
        float measuredWidth = compositeColumn.measured.x;
        layout.add(compositeColumn);
        layout.pack();

        PaddingLayout layoutFooter = new PaddingLayout(layout);

        layoutFooter.pack();
        return new SplitLayout(layoutFooter, bypassOutput);
    }

    @Override
    public final void onValueChanged(Integer k, Object o) {

        // Switch on/off bands as needed
        lowGroup.resetState();
        highGroup.resetState();

        List<Slot<Float>> bands = curves.get(k).items;
        lowGroup.fillBands(bands, 0);
        // Starting at lowGroup.bands.length, which is 4, means highGroup continues where lowGroup
        // ends.
        highGroup.fillBands(bands, lowGroup.bands.length);
    }

    public static final class BandGroup extends SimpleActorGroup {

        /**
         * Four knobs per group, so the two groups together show at most eight slots of a group.
         */
        public final BarKnob bands[] = new BarKnob[4];

        public BandGroup(ActivityNavigator context) {
            super(context);

            for (int i = 0; i < bands.length; i++) {
                BarKnob item = new BarKnob(context);
                addChild(item);
                bands[i] = item;
            }
        }

        @Override
        public final Overlay createDrawable() {
            ExpandLayout bandGroup = new ExpandLayout(Dimens.unit, 0);
            for (BarKnob band : bands)
                bandGroup.add(band);
            bandGroup.pack();
            return bandGroup;
        }

        // Binds this group's knobs to the bands starting at offset; knobs past the end are hidden
        public final void fillBands(List<Slot<Float>> bands, int offset) {
            // i runs from offset to offset + 3, and knob i - offset gets slot i. With 6 slots and
            // offset 4, knobs 0 and 1 bind slots 4 and 5 while knobs 2 and 3 are hidden. Here
            // visible is only ever set to false; onValueChanged calls resetState on both groups
            // before refilling them.
            for (int i = offset; i < this.bands.length + offset; ++i) {
                if (i >= bands.size())
                    this.bands[i - offset].visible = false;
                else
                    this.bands[i - offset].bindModel(bands.get(i));
            }
        }
    }
}
