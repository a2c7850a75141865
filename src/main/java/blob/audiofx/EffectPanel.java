/*
 * A reverb editor with two alternative views. PresetsPanel shows overview sliders, a preset list
 * and a load button; ModeSelector shows four detail pages. This outer panel is passed as
 * parentListener to the "Details" button (built with 0) and the "Presets" button (built with 1),
 * and onIntChanged uses those same values to decide which view is visible. populate binds the MIX
 * slot to the bottom knob and hands the effect to both views. ModeSelector keeps the page index in
 * a ValueHolder; each change builds a fresh SectionPanel subclass, disposes the previous page and
 * binds the new one.
 */
package blob.audiofx;

import blob.shapes.StyledArea;
import blob.binding.Effect;
import blob.binding4.IntEqualityBinding;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.overlay.Overlay;
import blob.dynamics2.ParamKeys;
import blob.effects6.Vss3Reverb;
import blob.fxpanel.ObjectFactory;
import blob.geom.Vec2;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.controls5.BaseListView;
import blob.listeners.IntListener;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.netheader.MultiFactory;
import blob.screen.ActivityNavigator;
import blob.slider.view.FixedDualSlider;
import blob.pref.ValueHolder;
import blob.surface.PaflFactory;
import blob.tabs.DelegatingWidget;
import blob.tabs.FixedBox;
import blob.layer3.LayerTask;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class EffectPanel extends BaseMenuPanel implements IntListener {
    public final PresetsPanel presetsPanel;
    public final ModeSelector modeSelector;
    /**
     * Bound to the effect's MIX slot in populate and placed in the column below both views, so it
     * stays available in either view.
     */
    public final BarKnob bypassToggle;

    // 1 shows the overview page, 0 the detail pages
    @Override
    public final void onIntChanged(int mode) {
        // Both flags are recomputed on every call, so any value other than 0 or 1 hides both
        // views.
        this.presetsPanel.visible = (mode == 1);
        this.modeSelector.visible = (mode == 0);
    }

    public EffectPanel(ActivityNavigator context) {
        super(context);
        // Both sections receive this panel so their switch buttons can be wired to onIntChanged.
        this.presetsPanel = new PresetsPanel(this.context, this);
        this.modeSelector = new ModeSelector(this.context, this);
        this.bypassToggle = new BarKnob(this.context);
        // Only the mode selector is hidden here, so the panel starts on the presets view until
        // onIntChanged first runs.
        this.modeSelector.visible = false;
        addChild(this.bypassToggle);
        addChild(this.presetsPanel);
        addChild(this.modeSelector);
    }

    @Override
    public final void populate(final Effect<?> effect, ChannelState audioState, int mixIndex, MixerBase<?> mixer) {
        // MIX is fetched by key, so this method needs only the Effect interface and no cast.
        final Slot mix = effect.getSlot(ParamKeys.MIX);
        this.bypassToggle.bindModel(mix);
        // Both sections are bound on every populate, including the hidden one, so switching views
        // later needs no rebinding. ModeSelector also rebuilds its current page against the new
        // effect.
        this.presetsPanel.bindParams(effect);
        this.modeSelector.bindParams(effect);
    }

    @Override
    public final Overlay createLayout() {
        float spacing = Dimens.spacing;
        ColumnLayout column = new ColumnLayout(spacing, 0);
        float rowHeight = Dimens.rowHeight;
        // The selector's position is set directly before layout: y is 2.5 row heights and x is 9
        // column widths. For example, with a rowHeight of 40 and a colWidth of 20 it sits at (180,
        // 100).
        float height = rowHeight * (float)2.5;
        Widget widget = this.modeSelector;
        Vec2 vec = widget.position;
        vec.y = height;
        float colWidth = Dimens.colWidth;
        vec.x = colWidth * (float)9.0;
        PaddingLayout layout = new PaddingLayout(widget);
        layout.asLayout();
        AlignLayout presetsAlign = new AlignLayout(this.presetsPanel);
        // Both views share one SplitLayout, and the bypass knob goes beneath it in the same
        // column.
        SplitLayout split = new SplitLayout(layout, presetsAlign);
        column.addChild(split);
        column.addChild(this.bypassToggle);
        column.asLayout();
        return new AlignLayout(column);
    }

    /**
     * Common base for every section and detail page. ModeSelector relies on bindParams to attach
     * whichever page it builds to the effect, without knowing the page's concrete type.
     */
    public abstract static class SectionPanel extends SimpleActorGroup {

        public abstract void bindParams(Effect<?> effect);

        public SectionPanel(ActivityNavigator nav) {
            super(nav);
        }
    }

    /**
     * The overview view: six dual sliders for the main reverb parameters, a preset list, a load
     * button and a "Details" button. The details button reports to the outer EffectPanel.
     */
    public static final class PresetsPanel extends SectionPanel {
        public final FixedDualSlider decaySlider;
        public final FixedDualSlider loDampSlider;
        public final FixedDualSlider hiDecaySlider;
        public final FixedDualSlider hiSlider;
        public final FixedDualSlider revLevelSlider;
        public final FixedDualSlider erLevelSlider;
        public final BaseListView presetList;
        public final SoloButton loadButton;
        public final InputView detailsButton;
        public final StyledArea spacer;
        public final TextLabel overviewLabel;

        @Override
        public final void bindParams(final Effect<?> effect) {
            // Each slider is looked up by parameter name, so these strings must match the names
            // the effect exposes.
            this.decaySlider.bindByName(effect, "decay");
            this.loDampSlider.bindByName(effect, "loDamp");
            this.hiDecaySlider.bindByName(effect, "hiDecay");
            this.hiSlider.bindByName(effect, "hi");
            this.revLevelSlider.bindByName(effect, "revLvl");
            this.erLevelSlider.bindByName(effect, "erLvl");
            // The preset slot drives a list whose rows come from Vss3Reverb.roomNames, so each row
            // stands for one entry of that array.
            Slot slot = effect.bindByName("preset");
            BaseListView presetList = this.presetList;
            presetList.bindSourceWithBands(slot, BaseListView.toBandArray(Vss3Reverb.roomNames));
            // The load button targets the effect's "load" entry rather than a value slot.
            this.loadButton.bindTarget(effect, "load");
        }

        @Override
        public final Overlay createDrawable() {
            float spacing = Dimens.spacing;
            ExpandLayout row = new ExpandLayout(spacing, 4);
            row.addChild(this.decaySlider);
            row.addChild(this.loDampSlider);
            row.addChild(this.hiDecaySlider);
            row.addChild(this.hiSlider);
            row.addChild(this.revLevelSlider);
            row.addChild(this.erLevelSlider);
            row.asLayout();
            float rowHeight = Dimens.rowHeight;
            // The slider row is fixed at four row heights; for example, a rowHeight of 40 makes it
            // 160 tall.
            float rowBlockHeight = (rowHeight * (float)4.0);
            row.preferredSize.y = rowBlockHeight;
            float smallGap = Dimens.smallGap;
            // The preset list gets a ratio of twice the small gap; for example, a smallGap of 5
            // gives 10.
            float ratio = (smallGap * (float)2.0);
            DelegatingWidget presets = this.presetList;
            presets.setRatio(ratio);
            // The slider row and the side column are spaced three times wider than the normal
            // spacing.
            float sectionSpacing = (Dimens.spacing * (float)3.0);
            ExpandLayout horizontalSection = new ExpandLayout(sectionSpacing, 0);
            float leftSpacing = Dimens.spacing;
            ColumnLayout leftSection = new ColumnLayout(leftSpacing, 0);
            leftSection.addChild(presets);
            leftSection.addChild(this.loadButton);
            float rightSpacing = Dimens.spacing;
            // leftSection (preset list over load button) is nested inside rightSection, below the
            // details button and a fixed gap. The horizontal section therefore ends up with two
            // entries: the slider row and this combined column.
            ColumnLayout rightSection = new ColumnLayout(rightSpacing, 4);
            rightSection.addChild(this.detailsButton);
            FixedBox gap = new FixedBox(this.context);
            rightSection.addChild(gap);
            leftSection.asLayout();
            rightSection.addChild(leftSection);
            horizontalSection.addChild(row);
            rightSection.asLayout();
            horizontalSection.addChild(rightSection);
            // The first entry of the returned list becomes the padded content below the title
            // further down.
            ArrayList entries = ObjectFactory.finishLayout(horizontalSection);
            float padding = Dimens.spacing;
            ColumnLayout column = MultiFactory.addAndCreateEntry(entries, horizontalSection, 0, (float)0.0);
            column.mode = 2;
            column.alignment = 0;
            TextLabel title = this.overviewLabel;
            if(title != null) {
                PaddingLayout titlePadding = PaflFactory.createFader(title, (float)0.0);
                // Zero bottom padding keeps the title directly above the content.
                titlePadding.bottom = (float)0.0;
                titlePadding.asLayout();
                column.addChild(titlePadding);
            }

            Overlay overview = (Overlay)entries.get(0);
            PaddingLayout padC = new PaddingLayout(overview);
            padC.setPadding(padding);
            padC.asLayout();
            StyledArea spacer = this.spacer;
            // The padded content and the spacer are paired in one SplitLayout, which forms the
            // last child of the column.
            SplitLayout split = new SplitLayout(padC, spacer);
            column.addChild(split);
            column.asLayout();
            Vec2 size = column.preferredSize;
            float width = size.x;
            return column;
        }

        /**
         * The spacer and the title are added before the controls, which keeps that order in the
         * child list.
         */
        public PresetsPanel(ActivityNavigator nav, EffectPanel listener) {
            super(nav);
            this.decaySlider = new FixedDualSlider(this.context);
            this.loDampSlider = new FixedDualSlider(this.context);
            this.hiDecaySlider = new FixedDualSlider(this.context);
            this.hiSlider = new FixedDualSlider(this.context);
            this.revLevelSlider = new FixedDualSlider(this.context);
            this.erLevelSlider = new FixedDualSlider(this.context);
            this.presetList = new BaseListView(this.context, "Presets");
            this.loadButton = new SoloButton(this.context, "Load");
            this.detailsButton = new InputView(this.context, "Details", 0);
            this.spacer = new StyledArea(this.context);
            this.overviewLabel = new TextLabel(this.context, "Overview");
            addChild(this.spacer);
            addChild(this.overviewLabel);
            addChild(this.decaySlider);
            addChild(this.loDampSlider);
            addChild(this.hiDecaySlider);
            addChild(this.hiSlider);
            addChild(this.revLevelSlider);
            addChild(this.erLevelSlider);
            addChild(this.presetList);
            addChild(this.loadButton);
            addChild(this.detailsButton);
            // Wires the "Details" button, built with 0, to the outer panel; onIntChanged maps 0 to
            // the detail view.
            this.detailsButton.parentListener = listener;
        }
    }

    /**
     * Holds the active detail page. modeValue starts at 0, and this selector listens to it, so
     * every change goes through onValueChanged and rebuilds the page. The four page buttons light
     * up from the same value through IntEqualityBinding.
     */
    public static final class ModeSelector extends SectionPanel implements Callback<Integer> {
        /**
         * Null until the first page is built; on each valid mode change the old page is disposed
         * and replaced.
         */
        public SectionPanel currentSection;
        /**
         * The effect last given to bindParams; every page built later is bound to it.
         */
        public Effect<?> params;
        public final InputView presetsButton;
        public final SoloButton mainButton;
        public final SoloButton erButton;
        public final SoloButton tailButton;
        public final SoloButton modButton;
        public final StyledArea spacer;
        public final TextLabel detailsLabel;
        public final ValueHolder modeValue;

        @Override
        public final void bindParams(Effect<?> effect) {
            // params must be stored before the rebuild, because onValueChanged binds the new page
            // to this field.
            this.params = effect;
            // Re-runs the current mode so the page is rebuilt for the new effect; for example,
            // with mode 2 a fresh RevPanel is bound to it.
            Integer integer = (Integer)this.modeValue.value;
            onModeChanged(integer, null);
        }

        @Override
        public final Overlay getDrawable() {
            float spacing = Dimens.spacing;
            ColumnLayout modeColumn = new ColumnLayout(spacing, 0);
            modeColumn.addChild(this.mainButton);
            modeColumn.addChild(this.erButton);
            modeColumn.addChild(this.tailButton);
            modeColumn.addChild(this.modButton);
            float borderSpacing = Dimens.spacing;
            BorderLayout border = new BorderLayout(borderSpacing);
            modeColumn.asLayout();
            border.topChild = modeColumn;
            // currentSection is read while the layout is built, so onValueChanged replaces it
            // before calling updateLayout.
            border.centerChild = this.currentSection;
            InputView view = this.presetsButton;
            AlignLayout presetsAlign = new AlignLayout(view);
            border.rightChild = presetsAlign;
            // The list holds only the border, so the get(0) below always returns that border.
            ArrayList children = new ArrayList();
            Vec2 vec = new Vec2((float)0.0, (float)0.0);
            float padding = Dimens.spacing;
            children.add(border);
            ColumnLayout column = new ColumnLayout((float)0.0, 0);
            column.mode = 2;
            column.alignment = 0;
            TextLabel label = this.detailsLabel;
            if(label != null) {
                PaddingLayout labelPadding = PaflFactory.createFader(label, (float)0.0);
                labelPadding.bottom = (float)0.0;
                labelPadding.asLayout();
                column.addChild(labelPadding);
            }

            // The border is padded and paired with the spacer, mirroring the overview view's
            // structure under its title.
            Overlay overview = (Overlay)children.get(0);
            PaddingLayout padC = new PaddingLayout(overview);
            padC.setPadding(padding);
            padC.asLayout();
            StyledArea spacer = this.spacer;
            SplitLayout split = new SplitLayout(padC, spacer);
            column.addChild(split);
            column.asLayout();
            vec.set(column.preferredSize);
            return column;
        }

        /**
         * Passes straight through to onValueChanged; bindParams uses it to rebuild without
         * changing modeValue.
         */
        public final void onModeChanged(Integer mode, Object sourceKey) { onValueChanged(mode, sourceKey); }
        @Override
        public final void onValueChanged(Integer mode, Object sourceKey) {
            SectionPanel panel;
            // Page indexes match the constructor's button bindings: 0 Main builds a BandPanel, 1
            // ER an ErPanel, 2 Tail a RevPanel and 3 Mod a ModPanel. Each change builds a fresh
            // page instead of reusing one. A null mode throws NullPointerException when unboxed
            // for the switch.
            switch(mode) {
                case 0: {
                    ActivityNavigator navigator = this.context;
                    panel = new BandPanel(navigator);
                    break;
                }
                case 1: {
                    ActivityNavigator navigator = this.context;
                    panel = new ErPanel(navigator);
                    break;
                }
                case 2: {
                    ActivityNavigator navigator = this.context;
                    panel = new RevPanel(navigator);
                    break;
                }
                case 3: {
                    ActivityNavigator navigator = this.context;
                    panel = new ModPanel(navigator);
                    break;
                }
                // Any other value returns before disposal, so the current page stays bound and in
                // place; for example, 4 leaves the ModPanel from mode 3 untouched.
                default: {
                    return;
                }
            }

            // The old page is disposed only once a valid new one exists, and before the reference
            // is replaced.
            ActorGroup previous = this.currentSection;
            if(previous != null) {
                previous.dispose();
            }
            // The new page is bound before it becomes currentSection and before updateLayout
            // places it at the border's center.
            panel.bindParams(this.params);
            this.currentSection = panel;
            updateLayout();
            // The layer work for the new page is wrapped in a BlockingTask and run on the main
            // thread once the layout is updated.
            LayerTask layerTask = new LayerTask(8, this, panel);
            BlockingTask task = new BlockingTask(layerTask);
            task.runOnMainThread();
        }

        public ModeSelector(ActivityNavigator nav, EffectPanel listener) {
            super(nav);
            // The "Presets" button is built with 1, the value onIntChanged uses to show the
            // overview view.
            this.presetsButton = new InputView(this.context, "Presets", 1);
            this.mainButton = new SoloButton(this.context, "Main");
            this.erButton = new SoloButton(this.context, "ER");
            this.tailButton = new SoloButton(this.context, "Tail");
            this.modButton = new SoloButton(this.context, "Mod");
            this.spacer = new StyledArea(this.context);
            this.detailsLabel = new TextLabel(this.context, "Details");
            // Starts on the Main page (index 0); no page is built until bindParams first runs.
            Integer initialMode = 0;
            this.modeValue = new ValueHolder<>(initialMode);
            addChild(this.spacer);
            this.presetsButton.parentListener = listener;
            addChild(this.presetsButton);
            addChild(this.mainButton);
            addChild(this.erButton);
            addChild(this.tailButton);
            addChild(this.modButton);
            addChild(this.detailsLabel);
            FixedBox gap = new FixedBox(nav);
            addChild(gap);
            // each page button is lit while the mode value equals its index
            this.mainButton.bindStateAndShow(new IntEqualityBinding(0, this.modeValue), true);
            this.erButton.bindStateAndShow(new IntEqualityBinding(1, this.modeValue), true);
            this.tailButton.bindStateAndShow(new IntEqualityBinding(2, this.modeValue), true);
            this.modButton.bindStateAndShow(new IntEqualityBinding(3, this.modeValue), true);
            // The listener is registered last, after the button bindings, so changes to modeValue
            // rebuild the page through onValueChanged.
            this.modeValue.addListener(this);
        }
    }

    /**
     * Detail page 3: a modulation-type list on the top row and rate and width knobs below.
     */
    public static final class ModPanel extends SectionPanel {
        public final BaseListView modTypeList;
        public final BarKnob modRateKnob;
        public final BarKnob modWidthKnob;

        @Override
        public final Overlay createDrawable() {
            ExpandLayout topRow = new ExpandLayout(Dimens.spacing, 0);
            topRow.addChild(this.modTypeList);
            ExpandLayout bottomRow = new ExpandLayout(Dimens.spacing, 0);
            bottomRow.addChild(this.modRateKnob);
            bottomRow.addChild(this.modWidthKnob);
            ColumnLayout column = new ColumnLayout(Dimens.spacing, 4);
            topRow.asLayout();
            column.addChild(topRow);
            bottomRow.asLayout();
            column.addChild(bottomRow);
            column.asLayout();
            return column;
        }

        @Override
        public final void bindParams(Effect<?> effect) {
            // The list rows come from Vss3Reverb.modTypes, so each row stands for one entry of
            // that array.
            Slot slot = effect.bindByName("modType");
            BaseListView modTypeList = this.modTypeList;
            modTypeList.bindSourceWithBands(slot, BaseListView.toBandArray(Vss3Reverb.modTypes));
            this.modWidthKnob.bindByName(effect, "modWidth");
            this.modRateKnob.bindByName(effect, "modRate");
        }

        public ModPanel(ActivityNavigator nav) {
            super(nav);
            this.modTypeList = new BaseListView(this.context, "Mod type");
            this.modRateKnob = new BarKnob(this.context);
            this.modWidthKnob = new BarKnob(this.context);
            addChild(this.modTypeList);
            addChild(this.modRateKnob);
            addChild(this.modWidthKnob);
        }
    }

    /**
     * Detail page 2: type and width lists on the top row and pre-delay, balance and level knobs
     * below.
     */
    public static final class RevPanel extends SectionPanel {
        public final BaseListView revTypeList;
        public final BaseListView revWidthList;
        public final BarKnob revPreDelayKnob;
        public final BarKnob revBalanceKnob;
        public final BarKnob revLevelKnob;

        @Override
        public final Overlay createDrawable() {
            ExpandLayout topRow = new ExpandLayout(Dimens.spacing, 0);
            topRow.addChild(this.revTypeList);
            topRow.addChild(this.revWidthList);
            ExpandLayout bottomRow = new ExpandLayout(Dimens.spacing, 0);
            bottomRow.addChild(this.revPreDelayKnob);
            bottomRow.addChild(this.revBalanceKnob);
            bottomRow.addChild(this.revLevelKnob);
            ColumnLayout column = new ColumnLayout(Dimens.spacing, 4);
            topRow.asLayout();
            column.addChild(topRow);
            bottomRow.asLayout();
            column.addChild(bottomRow);
            column.asLayout();
            return column;
        }

        @Override
        public final void bindParams(Effect<?> effect) {
            // Each list is paired with its own Vss3Reverb array, so a list row index selects the
            // matching array entry; the knobs are looked up by parameter name.
            Slot typeSlot = effect.bindByName("revType");
            BaseListView revTypeList = this.revTypeList;
            revTypeList.bindSourceWithBands(typeSlot, BaseListView.toBandArray(Vss3Reverb.revTypes));
            Slot widthSlot = effect.bindByName("revWid");
            BaseListView revWidthList = this.revWidthList;
            revWidthList.bindSourceWithBands(widthSlot, BaseListView.toBandArray(Vss3Reverb.revWidths));
            this.revPreDelayKnob.bindByName(effect, "revPdly");
            this.revBalanceKnob.bindByName(effect, "revBal");
            this.revLevelKnob.bindByName(effect, "revLvl");
        }

        public RevPanel(ActivityNavigator nav) {
            super(nav);
            this.revTypeList = new BaseListView(this.context, "Rev type");
            this.revWidthList = new BaseListView(this.context, "Rev width");
            this.revPreDelayKnob = new BarKnob(this.context);
            this.revBalanceKnob = new BarKnob(this.context);
            this.revLevelKnob = new BarKnob(this.context);
            addChild(this.revTypeList);
            addChild(this.revWidthList);
            addChild(this.revPreDelayKnob);
            addChild(this.revBalanceKnob);
            addChild(this.revLevelKnob);
        }
    }

    /**
     * Detail page 1: type, size and position lists on the top row and five knobs below.
     */
    public static final class ErPanel extends SectionPanel {
        public final BaseListView erTypeList;
        public final BaseListView erSizeList;
        public final BaseListView erPosList;
        public final BarKnob erPreDelayKnob;
        public final BarKnob erLowCutKnob;
        public final BarKnob erColorKnob;
        public final BarKnob erBalanceKnob;
        public final BarKnob erLevelKnob;

        @Override
        public final Overlay createDrawable() {
            ExpandLayout topRow = new ExpandLayout(Dimens.spacing, 0);
            topRow.addChild(this.erTypeList);
            topRow.addChild(this.erSizeList);
            topRow.addChild(this.erPosList);
            ExpandLayout bottomRow = new ExpandLayout(Dimens.spacing, 0);
            bottomRow.addChild(this.erPreDelayKnob);
            bottomRow.addChild(this.erLowCutKnob);
            bottomRow.addChild(this.erColorKnob);
            bottomRow.addChild(this.erBalanceKnob);
            bottomRow.addChild(this.erLevelKnob);
            ColumnLayout column = new ColumnLayout(Dimens.spacing, 4);
            topRow.asLayout();
            column.addChild(topRow);
            bottomRow.asLayout();
            column.addChild(bottomRow);
            column.asLayout();
            return column;
        }

        @Override
        public final void bindParams(Effect<?> effect) {
            // Three lists, each with its own Vss3Reverb array, then five knobs by parameter name;
            // the names must match those the effect exposes.
            Slot typeSlot = effect.bindByName("erType");
            BaseListView erTypeList = this.erTypeList;
            erTypeList.bindSourceWithBands(typeSlot, BaseListView.toBandArray(Vss3Reverb.erTypes));
            Slot sizeSlot = effect.bindByName("erSize");
            BaseListView erSizeList = this.erSizeList;
            erSizeList.bindSourceWithBands(sizeSlot, BaseListView.toBandArray(Vss3Reverb.erSizes));
            Slot posSlot = effect.bindByName("erPos");
            BaseListView erPosList = this.erPosList;
            erPosList.bindSourceWithBands(posSlot, BaseListView.toBandArray(Vss3Reverb.erPositions));
            this.erPreDelayKnob.bindByName(effect, "erPdly");
            this.erLowCutKnob.bindByName(effect, "erLcut");
            this.erColorKnob.bindByName(effect, "erCol");
            this.erBalanceKnob.bindByName(effect, "erBal");
            this.erLevelKnob.bindByName(effect, "erLvl");
        }

        public ErPanel(ActivityNavigator nav) {
            super(nav);
            this.erTypeList = new BaseListView(this.context, "ER type");
            this.erSizeList = new BaseListView(this.context, "ER size");
            this.erPosList = new BaseListView(this.context, "ER pos");
            this.erPreDelayKnob = new BarKnob(this.context);
            this.erLowCutKnob = new BarKnob(this.context);
            this.erColorKnob = new BarKnob(this.context);
            this.erBalanceKnob = new BarKnob(this.context);
            this.erLevelKnob = new BarKnob(this.context);
            addChild(this.erTypeList);
            addChild(this.erSizeList);
            addChild(this.erPosList);
            addChild(this.erPreDelayKnob);
            addChild(this.erLowCutKnob);
            addChild(this.erColorKnob);
            addChild(this.erBalanceKnob);
            addChild(this.erLevelKnob);
        }
    }

    /**
     * Detail page 0: per-band decay and crossover knobs on the top row and global decay and
     * damping knobs below.
     */
    public static final class BandPanel extends SectionPanel {
        public final BarKnob loDecayKnob;
        public final BarKnob loMidDecayKnob;
        public final BarKnob hiMidDecayKnob;
        public final BarKnob hiDecayKnob;
        public final BarKnob loXoverKnob;
        public final BarKnob midXoverKnob;
        public final BarKnob hiXoverKnob;
        public final BarKnob decayKnob;
        public final BarKnob diffuseKnob;
        public final BarKnob loShelfKnob;
        public final BarKnob loDampKnob;
        public final BarKnob hiSoftKnob;
        public final BarKnob hiCutKnob;

        @Override
        public final Overlay createDrawable() {
            ExpandLayout topRow = new ExpandLayout(Dimens.spacing, 0);
            topRow.addChild(this.loDecayKnob);
            topRow.addChild(this.loMidDecayKnob);
            topRow.addChild(this.hiMidDecayKnob);
            topRow.addChild(this.hiDecayKnob);
            // The fixed gap separates the four decay knobs from the three crossover knobs on the
            // top row.
            FixedBox gap = new FixedBox(this.context);
            topRow.addChild(gap);
            topRow.addChild(this.loXoverKnob);
            topRow.addChild(this.midXoverKnob);
            topRow.addChild(this.hiXoverKnob);
            ExpandLayout bottomRow = new ExpandLayout(Dimens.spacing, 0);
            bottomRow.addChild(this.decayKnob);
            bottomRow.addChild(this.diffuseKnob);
            bottomRow.addChild(this.loShelfKnob);
            bottomRow.addChild(this.loDampKnob);
            bottomRow.addChild(this.hiSoftKnob);
            bottomRow.addChild(this.hiCutKnob);
            ColumnLayout column = new ColumnLayout(Dimens.spacing, 4);
            topRow.asLayout();
            column.addChild(topRow);
            bottomRow.asLayout();
            column.addChild(bottomRow);
            column.asLayout();
            return column;
        }

        @Override
        public final void bindParams(Effect<?> effect) {
            // Thirteen knobs are each looked up by parameter name. "decay", "loDamp" and "hiDecay"
            // are also bound by PresetsPanel, so both views edit the same parameters.
            this.loDecayKnob.bindByName(effect, "loDcy");
            this.loMidDecayKnob.bindByName(effect, "loMidDcy");
            this.hiMidDecayKnob.bindByName(effect, "hiMidDcy");
            this.hiDecayKnob.bindByName(effect, "hiDecay");
            this.loXoverKnob.bindByName(effect, "loXO");
            this.midXoverKnob.bindByName(effect, "midXO");
            this.hiXoverKnob.bindByName(effect, "hiXO");
            this.decayKnob.bindByName(effect, "decay");
            this.diffuseKnob.bindByName(effect, "diffuse");
            this.loShelfKnob.bindByName(effect, "loShv");
            this.loDampKnob.bindByName(effect, "loDamp");
            this.hiSoftKnob.bindByName(effect, "hiSoft");
            this.hiCutKnob.bindByName(effect, "hiCut");
        }

        public BandPanel(ActivityNavigator nav) {
            super(nav);
            this.loDecayKnob = new BarKnob(this.context);
            this.loMidDecayKnob = new BarKnob(this.context);
            this.hiMidDecayKnob = new BarKnob(this.context);
            this.hiDecayKnob = new BarKnob(this.context);
            this.loXoverKnob = new BarKnob(this.context);
            this.midXoverKnob = new BarKnob(this.context);
            this.hiXoverKnob = new BarKnob(this.context);
            this.decayKnob = new BarKnob(this.context);
            this.diffuseKnob = new BarKnob(this.context);
            this.loShelfKnob = new BarKnob(this.context);
            this.loDampKnob = new BarKnob(this.context);
            this.hiSoftKnob = new BarKnob(this.context);
            this.hiCutKnob = new BarKnob(this.context);
            addChild(this.loDecayKnob);
            addChild(this.loMidDecayKnob);
            addChild(this.hiMidDecayKnob);
            addChild(this.hiDecayKnob);
            addChild(this.loXoverKnob);
            addChild(this.midXoverKnob);
            addChild(this.hiXoverKnob);
            addChild(this.decayKnob);
            addChild(this.diffuseKnob);
            addChild(this.loShelfKnob);
            addChild(this.loDampKnob);
            addChild(this.hiSoftKnob);
            addChild(this.hiCutKnob);
        }
    }
}
