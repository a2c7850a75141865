/*
 * Edits one band of a multiband compressor at a time. bindState casts the node, configures the
 * module and passes the band array and mixer to the BandEqSettings body. applyBandSettings stores
 * the bands, keeps the selected index in range and writes it back through bandIndex.
 * BandEqSettings listens to bandIndex, and onValueChanged rebinds every control to the chosen
 * band's parameters. The curve layer gets the same bands and shares bandIndex as its selection
 * source. updateLayout rebuilds a border layout with the curve in the center and a column of
 * controls at the bottom.
 */
package blob.audiofx;

import blob.uihints.AndroidMeterView;
import blob.shapes.StyledArea;
import blob.dynamics10.MultibandCompressor;
import blob.equalizer3.BandSetImpl;
import blob.fxpanel.ObjectFactory;
import blob.gesture.SimpleActorGroup;
import blob.pref.ValueHolder;
import blob.dial.BarKnob;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.layout4.StackLayout;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.netheader.MultiFactory;
import blob.binding7.Callback;
import blob.overlay.Overlay;
import blob.param.curve.ParamCurveSet;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;
import blob.controls5.BaseListView;
import blob.eqview.SeriesLayer;
import blob.rta3.FrequencyGrid;
import blob.f0.Dimens;
import blob.surface.PaflFactory;
import blob.d5.Holder;
import blob.textlabel.TextLabel;

import java.util.ArrayList;

public final class BandEqPanel extends ProcessorNode<BandEqPanel.BandEqSettings> {
    public BandEqPanel(ActivityNavigator nav, SimpleActorGroup actor) {
        super(nav, actor);
    }

    @Override
    public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer) {
        // Any node other than a MultibandCompressor fails this cast.
        MultibandCompressor compressor = (MultibandCompressor) node;
        this.configureModule(compressor, module);
        MultibandCompressor.Band[] bands = compressor.bands;
        // body is the BandEqSettings instance that holds the controls, so all per-band binding is
        // delegated to it.
        BandEqSettings settings = this.body;
        settings.applyBandSettings(bands, mixer);
    }

    public static final class BandEqSettings extends SimpleActorGroup implements Callback {
        /**
         * Holds the bands from the latest bind; onValueChanged indexes into it, so it has to be
         * set before a band index change reaches that method.
         */
        public MultibandCompressor.Band[] bandSettingsArray;
        public final BarKnob inputPanelA = new BarKnob(this.context);
        public final BarKnob inputPanelB = new BarKnob(this.context);
        public final BarKnob outputPanelA = new BarKnob(this.context);
        public final BarKnob outputPanelB = new BarKnob(this.context);
        public final BaseListView modeSelector = new BaseListView(this.context, "Mode");
        public final TextLabel bandSelector = new TextLabel(this.context, "Band");
        public final StyledArea bypassSwitch = new StyledArea(this.context);
        public final BaseListView selectionList = new BaseListView(this.context, "Filter");
        public final BarKnob levelKnob = new BarKnob(this.context);
        public final BarKnob makeupKnob = new BarKnob(this.context);
        public final BarKnob mixKnob = new BarKnob(this.context);
        /**
         * Selected band index, starting at 0; the panel and the curve layer both read this one
         * holder.
         */
        public final ValueHolder bandIndex = new ValueHolder(0);
        public final SeriesLayer curveLayer;

        public BandEqSettings(ActivityNavigator nav) {
            super(nav);
            AndroidMeterView app = nav.app;
            AbstractMixerScreen screen = app.context;
            MixerBase mixer = app.config.currentSession;

            // The listener is registered at construction, before any bands are known, so
            // bandSettingsArray has to be assigned before the index is changed.
            this.bandIndex.addListener(this);
            this.addChild(this.bypassSwitch);
            FrequencyGrid freqGrid = new FrequencyGrid(nav, true, true);
            this.curveLayer = new SeriesLayer(nav, freqGrid, false, 60, mixer.model.stripNames);
            // Passing bandIndex here lets the curve layer use the same selection as the controls
            // below it.
            this.curveLayer.setSelectionSource(this.bandIndex);
            this.addChild(freqGrid.gridBackground);
            this.addChild(freqGrid);
            this.addChild(this.curveLayer);
            this.addChild(this.inputPanelA);
            this.addChild(this.inputPanelB);
            this.addChild(this.outputPanelA);
            this.addChild(this.outputPanelB);
            this.addChild(this.modeSelector);
            this.addChild(this.bandSelector);
            this.addChild(this.selectionList);
            this.addChild(this.levelKnob);
            this.addChild(this.makeupKnob);
            this.addChild(this.mixKnob);
        }

        public final void applyBandSettings(MultibandCompressor.Band[] bands, MixerBase<?> mixer) {
            this.bandSettingsArray = bands;
            // fall back to the first band when the stored index is out of range
            int currentIdx = (Integer) this.bandIndex.value;
            // With four bands, a stored index of 4 or -1 becomes 0, and 3 is kept; the check runs
            // on every bind because the new band array may be shorter than the old one.
            if (currentIdx < 0 || currentIdx >= bands.length) {
                currentIdx = 0;
            }
            // The corrected index is pushed back through bandIndex with this panel as the source,
            // so the holder's value fits the new band array.
            this.bandIndex.transfer(currentIdx, this, this.bandIndex);
            ParamCurveSet routing = mixer.routing;
            // The series array is assigned before setModel, and both use the same bands.
            this.curveLayer.series = bands;
            this.curveLayer.setModel(new BandSetImpl(null, bands), routing);
        }

        /**
         * The band index is read from the first argument. Each control is detached with
         * getRoot before it is bound to the selected band's parameter.
         */
        @Override
        public final void onValueChanged(Object oldValue, Object newValue) {
            Integer idx = (Integer) oldValue;
            // The index must be inside bandSettingsArray, or the array access throws;
            // applyBandSettings keeps it in range for values it writes.
            MultibandCompressor.Band band = this.bandSettingsArray[idx.intValue()];
            this.outputPanelB.getRoot();
            this.outputPanelB.bindModel(band.threshold);
            this.inputPanelB.getRoot();
            this.inputPanelB.bindModel(band.ratio);
            this.modeSelector.getRoot();
            // The mode list offers two entries, "Below" and "Above", built anew on each band
            // change.
            this.modeSelector.bindSourceWithBands(band.mode, new Holder[] {Holder.of("Below"), Holder.of("Above")});
            this.levelKnob.getRoot();
            // Control names do not match what they edit: levelKnob binds gain, makeupKnob binds
            // frequency and mixKnob binds qFactor.
            this.levelKnob.bindModel(band.gain);
            this.makeupKnob.getRoot();
            this.makeupKnob.bindModel(band.frequency);
            this.mixKnob.getRoot();
            this.mixKnob.bindModel(band.qFactor);
            this.inputPanelA.getRoot();
            // The A knobs take attack and release, and the B knobs above take ratio and threshold.
            this.inputPanelA.bindModel(band.attack);
            this.outputPanelA.getRoot();
            this.outputPanelA.bindModel(band.release);
            this.selectionList.getRoot();
            // The filter list binds through bindValueSource, with no entry array like the mode
            // list.
            this.selectionList.bindValueSource(band.filterType);
        }

        @Override
        public final void updateLayout() {
            // The gap between the curve and the bottom column is twenty times the base padding.
            float spacing = Dimens.padding * 20.0F;
            BorderLayout rootLayout = new BorderLayout(spacing);

            StackLayout stackLayout = new StackLayout(1.2F);
            stackLayout.sizeMode = 1;
            stackLayout.addChild(this.curveLayer);
            rootLayout.centerChild = stackLayout;

            spacing = Dimens.padding;
            // The row takes all controls except bandSelector and bypassSwitch, which are placed in
            // the column further down.
            ExpandLayout optionsLayout = new ExpandLayout(spacing, 0);
            optionsLayout.addChild(this.modeSelector);
            optionsLayout.addChild(selectionList);
            optionsLayout.addChild(inputPanelA);
            optionsLayout.addChild(outputPanelA);
            optionsLayout.addChild(inputPanelB);
            optionsLayout.addChild(outputPanelB);
            optionsLayout.addChild(makeupKnob);
            optionsLayout.addChild(mixKnob);
            optionsLayout.addChild(levelKnob);

            // The first element of the returned list is later cast to Overlay, so finishLayout has
            // to return a non-empty list whose first item is an Overlay.
            ArrayList list = ObjectFactory.finishLayout(optionsLayout);

            spacing = Dimens.spacing;
            ColumnLayout col = MultiFactory.addAndCreateEntry(list, optionsLayout, 0, 0.0F);
            col.alignment = 2;
            col.fill = 0;
            // The band label is wrapped in a fader with zero bottom padding and added to the
            // column before the split row.
            TextLabel bandSelector = this.bandSelector;
            if (bandSelector != null) {
                PaddingLayout fader = PaflFactory.createFader(bandSelector, 0.0F);
                fader.bottom = 0.0F;
                fader.asLayout();
                col.addChild(fader);
            }

            Overlay testLayout = (Overlay) list.get(0);
            // The first list item is padded by Dimens.spacing and placed beside the bypass switch
            // in a SplitLayout.
            PaddingLayout testLayout2 = new PaddingLayout(testLayout);
            testLayout2.setPadding(spacing);
            testLayout2.asLayout();

            StyledArea bypassSwitch = this.bypassSwitch;
            SplitLayout dualLayout = new SplitLayout(testLayout2, bypassSwitch);
            col.addChild(dualLayout);
            col.asLayout();

            // value not used
            float preferredLeft = col.preferredSize.x;
            rootLayout.bottomChild = col;
            // Every call builds all nested layouts again from scratch, then gives the root layout
            // the panel's full bounds.
            rootLayout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }
    }
}
