/*
 * Builds an equalizer panel that shows the inherited parametric view with a two-tab Detect/Adjust
 * switch and a display box beneath it. Tab changes are stored in selection2, which calls back into
 * onValueChanged, and that runs a blocking task for the chosen tab index. bind wires a module's
 * band set into the view and then pushes the current tab again. Nested sections build the settings
 * and band pages: sixteen numbered band buttons laid out in rows of six, a row holding one band's
 * frequency, Q and gain controls, and pairs of toggles.
 */
package blob.equalizer4;

import blob.shapes.StyledArea;
import blob.binding4.FloatToStringProperty;
import blob.binding4.FormattedString;
import blob.strip5.SoloButton;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;
import blob.slider2.SliderView;
import blob.overlay.Overlay;
import blob.dynamics2.ParamKeys;
import blob.equalizer2.PeqPanel;
import blob.equalizer3.BandSet;
import blob.equalizer3.ParametricBand;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.util2.Supplier;
import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.license.TaskRunnable;
import blob.mixsession.MixerBase;
import blob.equalizer7.EqualizerModel;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.sections.Section;
import blob.slider.view.DualSlider;
import blob.surface.PaflFactory;
import blob.tabs.FixedBox;
import blob.tabs.TabBar;
import blob.tabs.TabSpec;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.pref.ValueHolder;

import java.util.ArrayList;

/**
 * Panel that acts as its own listener for the tab index held in selection2.
 */
public final class EqualizerPanel extends PeqPanel implements Callback {

    /**
     * Set only in bind, from the equalizer model cast to SliderView.
     */
    public SliderView model;

    public Widget display = new FixedBox(context);

    /**
     * Tab ids are 0 and 1, and those ids are the values that selection2 carries.
     */
    public final TabBar modeSwitch =
            new TabBar(
                    context,
                    new TabSpec[] {
                        new TabSpec(0, "Detect"),
                        new TabSpec(1, "Adjust")
                    });

    /**
     * Holds the selected tab index, starting at 0, and is shared between modeSwitch and this
     * panel's listener.
     */
    public final ValueHolder selection2;

    /**
     * Locks the parametric view and hides its body, lays the tab bar out horizontally, and then
     * ties the tab bar and this listener to the same holder, so that each tab pick reaches
     * onValueChanged.
     */
    public EqualizerPanel(
            ActivityNavigator context, Supplier.Mapper<BandSet, ProcessorModule> factory) {
        super(context, factory);
        selection2 = new ValueHolder<>(0);
        peqView.locked = true;
        peqView.body.visible = false;
        modeSwitch.vertical = false;
        modeSwitch.indicator.vertical = false;
        modeSwitch.setSelectionBinding(selection2);
        addChild(modeSwitch);
        selection2.addListener(this);
    }

    @Override
    public final void updateLayout() {
        ExpandLayout layout1 = new ExpandLayout(Dimens.UNIT, 0);
        layout1.addChild(modeSwitch);
        layout1.addChild(display);
        layout1.asLayout();
        // The bottom row takes the display's height.
        layout1.preferredSize.y = display.getMetrics().y;

        // The parametric view fills the center, the tab row sits along the bottom, and the whole
        // border layout is fitted into this panel's own bounds.
        BorderLayout layout2 = new BorderLayout(Dimens.UNIT);
        layout2.centerChild = peqView;
        layout2.bottomChild = layout1;
        layout2.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final void onValueChanged(Object newValue, Object sender) {
        // The new value must be an Integer tab index, or the cast throws ClassCastException;
        // runAndWait keeps the caller blocked until the task has finished.
        BlockingTask task1 = new BlockingTask(new TaskRunnable(7, this, (Integer) newValue));
        task1.runAndWait();
    }

    @Override
    public final void bind(
            EqualizerModel equalizerModel, ProcessorModule module, MixerBase<?> mixerBase) {
        // The model passed in must be a SliderView, or this cast throws ClassCastException.
        SliderView displayModel = (SliderView) equalizerModel;
        model = displayModel;
        selection = module;
        // The band set comes from the state kept for this module, keyed by the module itself.
        BandSet bandSet = stateMap.get(module);
        ValueHolder mode = peqModel.selection.peqSelection;
        peqView.setSource(bandSet, mode, displayModel);
        // Announces the current tab again after rebinding, so that listeners act for the newly
        // bound module without waiting for a tab change.
        selection2.notifyChanged(this);
    }

    /**
     * Empty override, so calls made through this method do not change the panel's visibility.
     */
    @Override
    public final void setVisible(boolean visible) {}

    /**
     * Settings section holding the find-feedback page and the live-filter page, with a header four
     * units tall.
     */
    public static final class SettingsPage extends Section {

        public final FindFeedbackPage findPage = new FindFeedbackPage(context);

        public final LiveFilterPage livePage = new LiveFilterPage(context);

        public SettingsPage(ActivityNavigator context) {
            super(context, "Settings", 1);
            headerHeight = Dimens.UNIT * 4.0f;
            addChild(findPage);
            addChild(livePage);
        }
    }

    /**
     * Bands section that starts expanded and stacks the band buttons, the selected band's row and
     * the all-filters toggles.
     */
    public static final class BandsPage extends Section {

        public final BandsLayout bandsGroup = new BandsLayout(context);

        public final FrequencyRow frequencyRow = new FrequencyRow(context);

        public final AllFiltersPage allFilters = new AllFiltersPage(context);

        public BandsPage(ActivityNavigator context) {
            super(context, "Bands", 1);
            headerHeight = Dimens.UNIT * 4.0f;
            expanded = true;
            addChild(bandsGroup);
            addChild(frequencyRow);
            addChild(allFilters);
        }
    }

    public static final class BandsLayout extends SimpleActorGroup {

        public final TextLabel label = new TextLabel(context, "Bands");

        public final StyledArea spacer = new StyledArea(context);
        /**
         * Raw list of the band buttons in creation order; createDrawable reads them from here when
         * it builds the rows.
         */
        public final ArrayList bandViews = new ArrayList<>();

        public BandsLayout(ActivityNavigator context) {
            super(context);
            addChild(spacer);
            addChild(label);
            // Because of the pre-increment inside valueOf, the labels run "1" to "16" while i
            // starts the loop body at 0 to 15, and the loop stops once i reaches 16.
            int i = 0;
            while (i < 16) {
                Widget widget = new SoloButton(context, String.valueOf(++i));
                // Every button gets the same position, forty cells on each axis.
                widget.setPosition(Dimens.CELL * 40.0f, Dimens.CELL * 40.0f);
                addChild(widget);
                bandViews.add(widget);
            }
        }

        @Override
        public final Overlay createDrawable() {
            ColumnLayout layout1 = new ColumnLayout(Dimens.UNIT, 0);
            ExpandLayout layout2 = new ExpandLayout(Dimens.UNIT, 0);
            int i = 0;
            // With sixteen buttons, rows close after the 6th and the 12th button, and the last
            // four go into the row that is finished after the loop; when the count is a multiple
            // of six, that final row is added empty.
            while (i < bandViews.size()) {
                layout2.addChild((Overlay) bandViews.get(i));
                // Start a new row after every six buttons.
                if (++i % 6 == 0) {
                    layout2.asLayout();
                    layout1.addChild(layout2);
                    layout2 = new ExpandLayout(Dimens.UNIT, 0);
                }
            }
            layout2.asLayout();
            layout1.addChild(layout2);
            ArrayList widgets = blob.fxpanel.ObjectFactory.finishLayout(layout1);
            ColumnLayout layout3 = blob.netheader.MultiFactory.addAndCreateEntry(widgets, layout1, 0, 0.0f);
            layout3.alignment = 2;
            layout3.fill = 0;
            if (label != null) {
                PaddingLayout paddingLayout = PaflFactory.createFader(label, 0.0f);
                paddingLayout.bottom = 0.0f;
                paddingLayout.asLayout();
                layout3.addChild(paddingLayout);
            }
            Overlay first = (Overlay) widgets.get(0);
            // The first widget returned by finishLayout is padded by one unit and then split
            // against the spacer.
            PaddingLayout padded = new PaddingLayout(first);
            padded.setPadding(Dimens.UNIT);
            padded.asLayout();
            SplitLayout split = new SplitLayout(padded, spacer);
            layout3.addChild(split);
            layout3.asLayout();
            return layout3;
        }
    }

    /**
     * Row showing one band's frequency label, mode graph and Q and gain knobs, driven by a band
     * index.
     */
    public static final class FrequencyRow extends SimpleActorGroup implements Callback<Integer> {

        public final TextLabel label = new TextLabel(context, "");
        public final BarKnob qSlider = new BarKnob(context);
        public final BarKnob gainSlider = new BarKnob(context);
        public final PeqBandControl graph = new BaseListView(context);
        public final StyledArea spacer = new StyledArea(context);
        /**
         * Detached from this row in reset if it is set.
         */
        public ValueHolder selection;
        /**
         * Must be assigned before onValueChanged runs, or reading filters.length throws
         * NullPointerException.
         */
        public ParametricBand[] filters;

        public FrequencyRow(ActivityNavigator context) {
            super(context);
            addChild(spacer);
            addChild(label);
            addChild(graph);
            addChild(qSlider);
            addChild(gainSlider);
        }

        @Override
        public final Overlay createDrawable() {
            ExpandLayout layout1 = new ExpandLayout(Dimens.UNIT, 0);
            ColumnLayout layout2 = new ColumnLayout(Dimens.UNIT, 0);
            layout2.addChild(label);
            layout2.addChild(graph);
            layout2.asLayout();
            layout1.addChild(layout2);
            layout1.addChild(qSlider);
            layout1.addChild(gainSlider);
            layout1.asLayout();
            PaddingLayout layout3 = new PaddingLayout(layout1);
            layout3.asLayout();
            return new SplitLayout(layout3, spacer);
        }

        @Override
        public final void onValueChanged(Integer newValue, Object sender) {
            label.release();
            graph.getRoot();
            qSlider.getRoot();
            gainSlider.getRoot();
            // An index past the end leaves the row with its label released and its visibility
            // unchanged; for example, with 16 filters an index of 16 returns here. A negative
            // index would throw ArrayIndexOutOfBoundsException on the next line.
            if (newValue >= filters.length) {
                return;
            }
            ParametricBand parametricBand = filters[newValue];
            Slot modeSlot = parametricBand.getTyped(ParamKeys.MODE);
            // A band whose mode is 0 hides the row. Any other mode binds the label to text such as
            // "Freq: " followed by the band's frequency, binds the knobs to Q and gain and the
            // graph to the mode slot, and then shows the row.
            if (((Integer) modeSlot.get()) == 0) {
                visible = false;
            } else {
                Slot<Float> freqSlot = parametricBand.freq;
                label.setTextSource(
                        new FormattedString(
                                "Freq: %s", new Slot[] {new FloatToStringProperty(freqSlot)}));
                qSlider.bindModel(parametricBand.q);
                gainSlider.bindModel(parametricBand.gain);
                graph.bindValueSource(modeSlot);
                visible = true;
            }
        }

        @Override
        public final void reset() {
            super.reset();
            // Selection can be null here, so it is checked first; removing this listener stops
            // later index changes from rebinding the row after a reset.
            if (selection != null) {
                selection.removeListener(this);
            }
        }
    }

    /**
     * Section of two dual sliders that apply to all filters.
     */
    public static final class AllFiltersPage extends Section {

        public final DualSlider filterToggle = new DualSlider(context);

        public final DualSlider bypassToggle = new DualSlider(context);

        public AllFiltersPage(ActivityNavigator context) {
            super(context, "All Filters", 2);
            addChild(filterToggle);
            addChild(bypassToggle);
        }
    }

    /**
     * Section of two dual sliders for the live filter.
     */
    public static final class LiveFilterPage extends Section {

        public final DualSlider filterToggle = new DualSlider(context);

        public final DualSlider bypassToggle = new DualSlider(context);

        public LiveFilterPage(ActivityNavigator context) {
            super(context, "Live Filter", 2);
            addChild(filterToggle);
            addChild(bypassToggle);
        }
    }

    /**
     * Section with a Find button and a button to use the live filter.
     */
    public static final class FindFeedbackPage extends Section {

        public final SoloButton findButton = new SoloButton(context, "Find");

        public final SoloButton liveFilterButton = new SoloButton(context, "Use Live Filter");

        public FindFeedbackPage(ActivityNavigator context) {
            super(context, "Find Feedback", 1);
            addChild(findButton);
            addChild(liveFilterButton);
        }
    }
}
