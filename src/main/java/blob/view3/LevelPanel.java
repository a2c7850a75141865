/*
 * Builds an equalizer panel with a response graph over a frequency grid, an optional global column
 * filled by subclasses, and a band row of toggles, a type list and six knobs. setModel takes the
 * bands from the model. It gives the graph one pointer slider per band and one handle fewer than
 * bands, builds one curve series per band, and seeds the selector with a valid index. Because the
 * constructor registers the panel as the selector's listener, a selection change runs showItem,
 * which rebinds every band-row control to the chosen band. The drawable tree is rebuilt on every
 * updateLayout, so controls whose visibility changed are added or dropped at the next layout pass.
 */
package blob.view3;

import blob.band.BandControl;
import blob.band.EqualizerBand;
import blob.band.EqualizerModel;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.strip5.SoloButton;
import blob.controls5.PeqBandControl;
import blob.equalizer3.Band;
import blob.equalizer3.BandSetImpl;
import blob.meter4.PointerSlider;
import blob.meter4.ValueMeter;
import blob.geom.Vec2;
import blob.gesture.SimpleActorGroup;
import blob.rta3.FrequencyGrid;
import blob.dial.BarKnob;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout2;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.layout4.StackLayout;
import blob.fxpanel.ObjectFactory;
import blob.mixsession.MixerBase;
import blob.netheader.MultiFactory;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.mixer28.AbstractMixerScreen;
import blob.pref.ValueHolder;
import blob.shapes.StyledArea;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.ui3.Widget;

import java.util.ArrayList;

/**
 * Equalizer panel with the response graph on top and the band selector and
 * per-band controls below. Bound to a {@link MixerBase} and an
 * {@link EqualizerModel} via {@link #setModel}.
 */
public class LevelPanel extends SimpleActorGroup implements Callback {

    /**
     * Placed beside the global column in createDrawable and hidden together with the global label
     * when no extra layers are added.
     */
    public final StyledArea inBandMarker = new StyledArea(context);
    /**
     * Paired with the band column in createDrawable in the same way inBandMarker is paired with
     * the global column.
     */
    public final StyledArea outBandMarker = new StyledArea(context);

    public final TextLabel bandLabel = new TextLabel(context, "Band");
    public final TextLabel globalLabel = new TextLabel(context, "Global");

    /**
     * Stays null until setModel runs, so setModel must come before any selection change reaches
     * onValueChanged.
     */
    public BandControl[] items;
    public final SoloButton onToggle = new SoloButton(context, "On");
    public final PeqBandControl meter = new blob.controls5.BaseListView(context);
    public final BarKnob nominalMarker = new BarKnob(context);
    public final BarKnob highMarker = new BarKnob(context);
    public final BarKnob lowMarker = new BarKnob(context);

    public final BarKnob peakMarker = new BarKnob(context);
    public final BarKnob upperMarker = new BarKnob(context);
    public final BarKnob lowerMarker = new BarKnob(context);
    public final SoloButton soloToggle = new SoloButton(context, "Solo", "solo");
    public final StyledArea outline = new StyledArea(context);
    /**
     * Holds the index into items of the band currently shown in the band row.
     */
    public final ValueHolder selector = new ValueHolder<>(0);
    public final EqGraphView graph;

    /**
     * The order of addChild calls sets the order of controls in the row. nominalMarker and
     * peakMarker are always added, the others only while visible, and the type list is checked
     * through its delegate rather than its own flag.
     */
    public void addVisibleLayers(ExpandLayout row) {
        if (onToggle.visible) {
            row.addChild(onToggle);
        }
        PeqBandControl peqBandControl = meter;
        if (peqBandControl.delegate.isVisible()) {
            row.addChild(peqBandControl);
        }
        row.addChild(nominalMarker);
        if (highMarker.visible) {
            row.addChild(highMarker);
        }
        if (lowMarker.visible) {
            row.addChild(lowMarker);
        }
        row.addChild(peakMarker);
        if (upperMarker.visible) {
            row.addChild(upperMarker);
        }

        if (lowerMarker.visible) {
            row.addChild(lowerMarker);
        }

        if (soloToggle.visible) {
            row.addChild(soloToggle);
        }
    }

    /**
     * Empty hook for subclasses; anything added here appears in the global column, and leaving the
     * row empty hides globalLabel and inBandMarker.
     */
    public void addExtraLayers(ExpandLayout row) {
    }

    @Override
    public final void onValueChanged(final Object value, Object handleType) {
        // The value is used directly as an index into items, so an index outside the array throws;
        // setModel clamps the index it seeds.
        int i = (int) value;
        showItem(items[i]);
    }

    /**
     * Requires the band to be an EqualizerBand. Knobs are rebound so that nominal shows slope,
     * peak shows gain, low shows shelfGain, high shows threshold, upper shows frequency and lower
     * shows bandwidth.
     */
    public void showItem(BandControl band) {
        EqualizerBand eqBand = (EqualizerBand) band;
        String name = eqBand.getName();
        bandLabel.setText(name);
        onToggle.unbind();
        onToggle.bindStateAndShow(eqBand.enabled, true);
        meter.getRoot();
        meter.bindValueSource(eqBand.type);
        nominalMarker.getRoot();
        nominalMarker.bindModel(eqBand.slope);
        peakMarker.getRoot();
        peakMarker.bindModel(eqBand.gain);
        lowMarker.getRoot();
        lowMarker.bindModel(eqBand.shelfGain);
        highMarker.getRoot();
        highMarker.bindModel(eqBand.threshold);
        upperMarker.getRoot();
        upperMarker.bindModel(eqBand.frequency);
        lowerMarker.getRoot();
        lowerMarker.bindModel(eqBand.bandwidth);
        soloToggle.unbind();
        // The solo toggle ends up unbound and hidden after every selection, so addVisibleLayers
        // leaves it out of the row on the next createDrawable.
        soloToggle.setVisible(false);
    }

    @Override
    public final void updateLayout() {
        // The drawable is rebuilt before the superclass lays it out, so the layout always reflects
        // the controls' current visibility.
        drawable = createDrawable();
        super.updateLayout();
    }

    @Override
    public final Overlay createDrawable() {
        // The graph fills the center and the flow of control columns sits at the bottom; the whole
        // root is padded and paired with the outline at the end.
        BorderLayout root = new BorderLayout(Dimens.margin);
        root.direction = 0;

        StackLayout graphHost = new StackLayout(1f);
        graphHost.sizeMode = 1;
        graphHost.addChild(graph);

        root.centerChild = graphHost;

        // Minimum height of the bottom flow, enforced after the flow is laid out.
        float gutter = 2.2f * Dimens.gutter;

        FlowLayout2 flow = createLayoutFactory().createFlowLayout(Dimens.padding, 1, 2);

        ExpandLayout bl = new ExpandLayout(Dimens.margin, 0);
        addExtraLayers(bl);

        final TextLabel gtl = globalLabel;
        // Whether the global column exists depends only on whether addExtraLayers added anything
        // to bl.
        if (bl.children.isEmpty()) {
            gtl.visible = false;
            inBandMarker.visible = false;
        }
        else {
            gtl.visible = true;
            inBandMarker.visible = true;
            // The first overlay returned by finishLayout is the one padded and paired with
            // inBandMarker below the global label.
            ArrayList<Overlay> localVar = ObjectFactory.finishLayout(bl);
            ColumnLayout seriesColumn = MultiFactory.addAndCreateEntry(localVar, bl, 0, 0f);
            seriesColumn.alignment = 2;
            seriesColumn.fill = 0;

            {
                PaddingLayout abl = PaflFactory.createFader(globalLabel, 0f);
                abl.bottom = 0f;
                abl.asLayout();
                seriesColumn.addChild(abl);
            }

            {
                Overlay cl = localVar.get(0);
                PaddingLayout paddingLayout = new PaddingLayout(cl);
                paddingLayout.setPadding(Dimens.margin);
                paddingLayout.asLayout();
                seriesColumn.addChild(new SplitLayout(paddingLayout, inBandMarker));
            }

            seriesColumn.asLayout();
            flow.addChild(seriesColumn);
        }

        // The band column is built the same way as the global column, with bandLabel on top and
        // the row content paired with outBandMarker.
        ExpandLayout bottomRow = new ExpandLayout(Dimens.padding, 0);
        addVisibleLayers(bottomRow);

        ArrayList<Overlay> localVar = ObjectFactory.finishLayout(bottomRow);
        ColumnLayout column = MultiFactory.addAndCreateEntry(localVar, bottomRow, 0, 0f);
        column.alignment = 2;
        column.fill = 0;

        if (bandLabel != null) {
            PaddingLayout abl = PaflFactory.createFader(bandLabel, 0f);
            abl.bottom = 0f;
            abl.asLayout();
            column.addChild(abl);
        }

        {
            Overlay cl = localVar.get(0);
            PaddingLayout paddingLayout = new PaddingLayout(cl);
            paddingLayout.setPadding(Dimens.margin);
            paddingLayout.asLayout();
            column.addChild(new SplitLayout(paddingLayout, outBandMarker));
        }

        column.asLayout();
        flow.addChild(column);
        flow.asLayout();
        // When the flow's preferred height is under gutter, it is raised to gutter. For example,
        // a flow of 10 is under 22, so the flow is set to 22.
        if (flow.preferredSize.y < gutter) {
            flow.preferredSize.y = gutter;
        }
        root.bottomChild = flow;

        PaddingLayout pl = new PaddingLayout(root);
        pl.asLayout();
        // Splitting the padded root with outline gives the outline the same area as the whole
        // panel content.
        return new SplitLayout(pl, outline);
    }

    /**
     * Requires at least one band: bands[0] is read directly, and an empty array makes the handle
     * array size negative. For 4 bands the graph gets 3 handles, 4 sliders and 4 series.
     */
    public void setModel(EqualizerModel model, final MixerBase<?> mixer) {
        BandControl[] bands = model.getBands();
        items = bands;
        Slot<Integer> bandType = model.getType();

        final EqGraphView graph1 = graph;
        ActivityNavigator graphContext = graph1.context;
        graph1.bands = bands;
        graph1.handles = new Vec2[bands.length - 1];
        PointerSlider[] sliders = new PointerSlider[bands.length];
        for (int i = 0; i < graph1.handles.length; i++) {
            graph1.handles[i] = new Vec2(0, 0);
        }
        // The graph is flagged for rebuild only when the first band has a threshold slot.
        graph1.needsRebuild = ((EqualizerBand) bands[0]).threshold != null;
        for (int i = 0; i < bands.length; i++) {
            BandControl source = bands[i];
            ValueMeter meter = new ValueMeter(mixer, graphContext);
            EqualizerBand eqBand = (EqualizerBand) source;

            // Each band's meter is fed from that band's lowCutSetting, and the meter is wrapped in
            // a pointer slider on the graph.
            meter.setSource(eqBand.lowCutSetting);

            PointerSlider slider = new PointerSlider(graphContext, meter);
            final Slot<Float> slopeSlot = eqBand.slope;
            Widget sli = slider.pointer;

            // Without a slope slot the slider's pointer is hidden and the slider gets no value
            // source.
            if (slopeSlot == null) {
                sli.visible = false;
            }
            else {
                slider.valueSource = slopeSlot;
                slopeSlot.addListener(slider);
                // Pushes the current slope once so the slider starts in sync before the slot
                // reports any change.
                slider.onValueChanged(slopeSlot.get(), null);
                sli.visible = true;
            }
            // Every band's threshold slot gets the graph as a listener, whether or not that band
            // has a slope.
            EqGraphView.attachListener(eqBand.threshold, graph1);
            sliders[i] = slider;
        }
        graph1.bandLabels = sliders;

        // setup mapping of bands to curve series
        Band[] series = new Band[bands.length];
        // Advances once per loop pass, so it always equals i and every slot of series is filled.
        int series_pos = 0;
        BandControl previous = null;
        // Band 0 becomes a HalfLevelBand with its own level. A later band without a level becomes
        // a MixedSeries on the previous band's level. Otherwise it becomes a PairedSeries whose
        // inset uses the current band and level and whose outset uses the previous band and level.
        // For bands A, B with a level, and C without one, this gives HalfLevelBand(A),
        // PairedSeries(B, A), MixedSeries(C on B's level).
        for (int i = 0; i < bands.length; i++) {
            BandControl current = bands[i];
            if (i == 0) {
                HalfLevelBand levelSeries =
                        new HalfLevelBand(current, i, ((EqualizerBand) current).level,
                                bandType == null ? null : new IconMapper(bandType, false));
                series[series_pos++] = levelSeries;
            }
            else {
                Slot<Float> level = ((EqualizerBand) current).level;
                if (level == null) {
                    MixedSeries s = new MixedSeries(current, i,
                            ((EqualizerBand) previous).level,
                            bandType == null ? null : new IconMapper(bandType, true));
                    series[series_pos++] = s;
                }
                else {
                    EqBand inset = new EqBand(current, i,
                            level,
                            bandType == null ? null : new IconMapper(bandType, false));
                    EqBand outset =
                            new EqBand(previous, i,
                                    ((EqualizerBand) previous).level,
                                    bandType == null ? null : new IconMapper(bandType, true));

                    PairedSeries pair = new PairedSeries(inset, outset, i);
                    series[series_pos++] = pair;
                }
            }
            // Kept for the next pass, where bands without their own level and the outset of a pair
            // read from it.
            previous = current;
        }

        final BandSetImpl bandSetImpl = new BandSetImpl(null, series);
        EqGraphView.Range responseRange = new EqGraphView.Range(mixer, bands);

        graph1.setModel(bandSetImpl, responseRange);
        // The response curve buffer is allocated only the first time, sized to the graph's curve
        // values, and reused on later setModel calls.
        final boolean same = graph1.responseCurve == null;
        if (same) {
            graph1.responseCurve = new float[graph1.curveValues.length];
        }
        // After setModel the graph's band layout must be a LevelSummer, or this cast throws.
        graph1.processor = (LevelSummer) graph1.bandLayout;

        final ValueHolder holder = selector;
        graph1.setSelectionSource(holder);
        int i = (int) holder.value;
        int size = items.length;
        // A stored selection outside the new band list, such as 5 when there are 3 bands, is reset
        // to 0.
        if (i < 0 || i >= size) {
            i = 0;
        }
        // The seeded index is handed to the holder together with this panel.
        holder.transfer(i, this, holder);
    }

    public LevelPanel(ActivityNavigator context) {
        super(context);
        AbstractMixerScreen s = context.app.context;
        final MixerBase mixer = context.app.config.currentSession;
        // Registering here means every change of the selector runs onValueChanged, and so
        // showItem.
        soloToggle.setMode(1);
        selector.addListener(this);
        BarKnob m = peakMarker;

        addChild(outline);
        addChild(inBandMarker);

        addChild(outBandMarker);

        FrequencyGrid sequenceLabeler = new FrequencyGrid(context, true, true);
        // The graph is built with the frequency grid and the strip names of the session's model;
        // the grid's background and the grid itself are added as children just before it.
        graph = new EqGraphView(context, sequenceLabeler, mixer.model.stripNames);

        addChild(sequenceLabeler.gridBackground);
        addChild(sequenceLabeler);
        addChild(graph);
        addChild(globalLabel);
        addChild(bandLabel);
        addChild(onToggle);
        addChild(meter);

        addChild(nominalMarker);
        addChild(highMarker);
        addChild(lowMarker);
        addChild(m);
        addChild(upperMarker);
        addChild(lowerMarker);
        addChild(soloToggle);
    }
}
