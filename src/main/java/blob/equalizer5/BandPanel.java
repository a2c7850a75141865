/*
 * Builds an editor panel for an OceanEq effect in which a band chooser, a bypass editor, a group
 * of knobs and a response graph all follow one shared selected-band index. populate stores the
 * effect and binds each part to that index. It also creates a BandUpdater that redraws the graph
 * when any band's "freq2" or "q2" changes, and subscribes the panel to each band's enabled and
 * type values to keep a free-slot count current. getRoot undoes these subscriptions, skipping each
 * one that populate has not yet set. createLayout puts the graph in the centre and the controls in
 * a bar along the bottom.
 */
package blob.equalizer5;

import blob.binding.Effect;
import blob.binding7.Callback;
import blob.rack3.ChannelState;
import blob.consumer.RackSelectConsumer;
import blob.overlay.Overlay;
import blob.effects7.OceanEq;
import blob.eqview.EqGraphView;
import blob.eqview.FilterEditorPanel;
import blob.equalizer3.BandSetImpl;
import blob.equalizer3.ParametricBand;
import blob.fxpanel.ObjectFactory;
import blob.gesture.SimpleActorGroup;
import blob.rta3.FrequencyGrid;
import blob.dial.AbstractKnob;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.model.DataModelLeaf;
import blob.netheader.MultiFactory;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public final class BandPanel extends BaseMenuPanel implements Callback {

    public final FilterEditorPanel bypass = new FilterEditorPanel(context);
    public final BandFilterParams filterParams = new BandFilterParams(context);
    /**
     * Index of the band being edited, starting at 0; the band chooser, bypass editor, graph
     * selection and filterParams all read this one holder.
     */
    public final ValueHolder<Integer> selectedBand;
    public final BaseListView bandNameLabel;
    public final TextLabel countLabel;
    public final EqGraphView bandsView;

    /**
     * Effect last accepted by populate; null until then, and read by onValueChanged and getRoot.
     */
    public OceanEq bandState;
    /**
     * Redraw subscription created in populate; getRoot detaches it from every band of its own
     * effect whenever it is non-null.
     */
    public BandUpdater listener;

    public BandPanel(ActivityNavigator nav) {
        super(nav);
        selectedBand = new ValueHolder<>(0);
        bandNameLabel = new BaseListView(context, "Band");
        countLabel = new TextLabel(context, "");

        AbstractMixerScreen am = nav.app.context;
        MixerBase<?> mixer = nav.app.config.currentSession;

        FrequencyGrid nc = new FrequencyGrid(nav,true, true);
        EqGraphView bandsView = new EqGraphView(nav, nc, false, 80, mixer.model.stripNames);
        this.bandsView = bandsView;

        addChild(nc.gridBackground);
        addChild(nc);
        addChild(bandsView);
        addChild(bypass);
        addChild(filterParams);
        addChild(bandNameLabel);
        addChild(countLabel);
    }

    /**
     * Recomputes the free-slot text whenever any band's enabled or type value changes; both
     * arguments are ignored, which lets populate call it with nulls. It starts from the band count
     * and subtracts the slots in use: 8 bands with three enabled, one of them type 2, gives 8 - 1
     * - 1 - 2 = 4 and shows "4 available".
     */
    @Override
    public final void onValueChanged(Object newValue, Object sender) {
        OceanEq state = bandState;
        OceanEq.OceanBand[] bands = state.bands;
        int n = bands.length;
        // every enabled band uses one slot, bands of type 2 use two
        for (ParametricBand b : bands) {
            if (b.enabled.get()) {
                if (b.type.get() == 2) {
                    n-=2;
                } else {
                    n--;
                }
            }
        }
        countLabel.setText(n + " available");
    }

    @Override
    public final void populate(Effect<?> e, ChannelState channelState, int index, MixerBase<?> mixer) {
        // Any other effect type leaves the panel as it was, including a previously stored
        // bandState.
        if (!(e instanceof OceanEq)) return;

        OceanEq state = (OceanEq) e;
        OceanEq.OceanBand[] bands = state.bands;
        bandState = state;

        // Labels count from 1 for display while selectedBand counts from 0, so index 0 is shown as
        // "Band 1".
        String[] s = new String[bands.length];
        for (int i = 0; i < s.length; i++) {
            s[i] = "Band " + (i + 1);
        }
        bandNameLabel.bindSourceWithBands(selectedBand, PeqBandControl.toBandArray(s));

        // One BandSetImpl over the same band array is shared by the bypass editor and the graph,
        // so both work on the same bands.
        BandSetImpl bl = new BandSetImpl(null, bands);
        bypass.bindModel(selectedBand, bl);

        BandFilterParams params = filterParams;
        params.bandIndex = selectedBand;
        params.state = state;
        // Registering the relay and then calling it once with the current index loads the selected
        // band straight away instead of waiting for the first change of selection.
        selectedBand.addListener(params.listener);
        params.listener.onValueChanged(selectedBand.get(), params);

        EqGraphView filterView = bandsView;
        filterView.setModel(bl, mixer.routing);
        filterView.setSelectionSource(selectedBand);

        // The BandUpdater constructor subscribes itself to each band's "freq2" and "q2" values.
        listener = new BandUpdater(filterView, state);

        // The panel itself is the callback for every band's enabled and type values; getRoot later
        // removes these same registrations through bandState.
        for (ParametricBand band : bands) {
            band.enabled.addListener(this);
            band.type.addListener(this);
        }

        // Computes the initial free-slot text, since no enabled or type value has changed yet.
        onValueChanged(null, null);
    }

    @Override
    public final Overlay createLayout() {
        BorderLayout l = new BorderLayout(Dimens.padding);
        ExpandLayout rootBar = new ExpandLayout(Dimens.padding, 0);
        rootBar.add(bandNameLabel);
        rootBar.add(bypass);
        BandFilterParams params = filterParams;
        // getMetrics() measures params first. The measured height (y) is then copied from bypass so
        // both get the same height in the bar.
        params.getMetrics();
        params.position.y = bypass.getMetrics().y;
        rootBar.add(params);
        rootBar.add(countLabel);
        rootBar.asLayout();
        l.bottomChild = new AlignLayout(rootBar);
        l.centerChild = bandsView;
        return l;
    }

    /**
     * Teardown runs in three steps. It detaches the BandUpdater from "freq2" and "q2" of the
     * effect the updater was built for, runs the base teardown, and then removes this panel from
     * the enabled and type values of bandState. Each step that depends on populate is guarded by a
     * null check.
     */
    @Override
    public final void getRoot() {
        BandUpdater listener = this.listener;
        if (listener != null) {
            OceanEq state = listener.state;
            for (DataModelLeaf band : state.bands) {
                band.bindByName("freq2").removeListener(listener);
                band.bindByName("q2").removeListener(listener);
            }
        }

        super.getRoot();
        OceanEq current = bandState;
        if (current != null) {
            for (ParametricBand band : current.bands) {
                band.enabled.removeListener(this);
                band.type.removeListener(this);
            }
        }
    }

    /**
     * Redraws the whole graph curve on any "freq2" or "q2" change; the new value and sender are
     * not used.
     */
    public static final class BandUpdater implements Callback<Object> {
        public final EqGraphView bandsView;
        public final OceanEq state;

        public BandUpdater(EqGraphView bandsView, OceanEq state) {
            this.bandsView = bandsView;
            this.state = state;
            for (DataModelLeaf band : state.bands) {
                band.bindByName("freq2").addListener(this);
                band.bindByName("q2").addListener(this);
            }
        }

        @Override
        public final void onValueChanged(Object newValue, Object sender) {
            bandsView.updateCurve();
        }
    }

    /**
     * Holds a frequency knob, a Q knob and a StyledArea. When it is told the value 2, it binds the
     * knobs to the band's "freq2" and "q2" and shows itself; for any other value it hides.
     */
    public static final class BandFilterParams extends SimpleActorGroup implements Callback<Integer> {

        public ValueHolder<Integer> bandIndex;
        public OceanEq state;
        public OceanEq.OceanBand band;
        public final BarKnob freqKnob = new BarKnob(context);
        public final BarKnob qKnob = new BarKnob(context);
        public final StyledArea gainKnob = new StyledArea(context);

        /**
         * Relays changes of the selected-band holder to this group; populate adds it to bandIndex
         * and getRoot removes it.
         */
        public final RackSelectConsumer listener = new RackSelectConsumer(4, this);

        public BandFilterParams(ActivityNavigator actx) {
            super(actx);

            addChild(gainKnob);
            addChild(freqKnob);
            addChild(qKnob);
        }

        /**
         * Both knobs are unbound through getRoot before any rebinding, so neither stays bound to
         * an earlier parameter. Only a value of 2 binds them again and shows the group; any other
         * value leaves them unbound and hides it.
         */
        @Override
        public final void onValueChanged(Integer idx, Object eq) {
            AbstractKnob freqKnob = this.freqKnob;
            freqKnob.getRoot();
            AbstractKnob qKnob = this.qKnob;
            qKnob.getRoot();
            if (idx == 2) {
                freqKnob.bindModel(band.bindByName("freq2"));
                qKnob.bindModel(band.bindByName("q2"));
                visible = true;
            } else {
                visible = false;
            }
        }

        /**
         * Removes the group from the band's type value and the relay from the selected-band
         * holder, each only when that field is set.
         */
        @Override
        public final void getRoot() {
            super.getRoot();
            if (band != null) band.type.removeListener(this);
            if (bandIndex != null) bandIndex.removeListener(listener);
        }

        /**
         * Lays out the two knobs in a row, pads the row, and adds the row paired with the
         * StyledArea in a SplitLayout to the column that is returned.
         */
        @Override
        public final Overlay createDrawable() {
            float pad = Dimens.padding;
            ExpandLayout rootRow = new ExpandLayout(pad, 0);
            rootRow.add(freqKnob);
            rootRow.add(qKnob);

            ArrayList<Overlay> buf = ObjectFactory.finishLayout(rootRow);
            ColumnLayout knobSection = MultiFactory.addAndCreateEntry(buf, rootRow, 0, 0);
            knobSection.fill = 2;
            knobSection.alignment = 0;

            PaddingLayout padded = new PaddingLayout(buf.get(0));
            padded.setPadding(pad);
            padded.asLayout();

            StyledArea gainWidget = gainKnob;
            knobSection.add(new SplitLayout(padded, gainWidget));
            knobSection.asLayout();
            float left = knobSection.left;
            return knobSection;
        }
    }
}
