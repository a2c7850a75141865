/*
 * Builds a band editor for a DynEq4Device: a frequency graph of every band, a row of controls for
 * one selected band, and effect-wide bypass, lookahead and output controls. populate hands the
 * device's band array to both the Controls group and its SeriesLayer, clamps the remembered band
 * selection and passes it back through the shared ValueHolder. That holder is the hub: the graph
 * reads it as its selection source and Controls listens to it, so a selection change reaches
 * onValueChanged, which rebinds the per-band widgets to that band. createDrawable arranges the
 * graph above the control rows.
 */
package blob.dynamics9;

import blob.shapes.StyledArea;
import blob.binding.Effect;
import blob.pref.ValueHolder;
import blob.strip5.SoloButton;
import blob.binding7.Callback;
import blob.rack3.ChannelState;
import blob.dynamics2.ParamKeys;
import blob.effects17.DynEq4Device;
import blob.equalizer3.BandSetImpl;
import blob.fxpanel.ObjectFactory;
import blob.gesture.SimpleActorGroup;
import blob.eqview.SeriesLayer;
import blob.rta3.FrequencyGrid;
import blob.host.LauncherDelegate;
import blob.dial.BarKnob;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.layout4.StackLayout;
import blob.controls5.BaseListView;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.netheader.MultiFactory;
import blob.overlay.Overlay;
import blob.dynamics2.ParamKeys.PolarityKeys;
import blob.screen.ActivityNavigator;
import blob.equalizer3.CurveContext;
import blob.surface.PaflFactory;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class MultibandPanel extends BaseMenuPanel {
    public final Controls controls = new Controls(context);

    public MultibandPanel(ActivityNavigator navigator) {
        super(navigator);

        addChild(controls);
    }

    @Override
    public final void populate(Effect<?> fx, ChannelState channelState, int mixerId, MixerBase<?> mixSession) {
        // Only a DynEq4Device is accepted; the cast throws for any other effect before anything is
        // bound.
        DynEq4Device effect = (DynEq4Device) fx;
        Controls controls = this.controls;
        DynEq4Device.DynEqBandBase[] bands = effect.bands;
        // bands must be assigned before the selection is transferred below, because onValueChanged
        // indexes this array.
        controls.bands = bands;
        CurveContext dependency = mixSession.routing;
        controls.graph.series = bands;
        // BandSetImpl wraps the same array with a null first argument, and the mix session's
        // routing serves as the curve context.
        controls.graph.setModel(new BandSetImpl(null, bands), dependency);

        ValueHolder<Integer> selectedBand = controls.selectedBand;
        // The holder belongs to the long-lived Controls group and keeps its value across populate
        // calls, so an index left from an earlier device can exceed this device's band count.
        int index = selectedBand.value;
        // Out-of-range indexes fall back to band 0: with four bands, a stored 5 or -1 becomes 0,
        // while 3 is kept.
        if (index < 0 || index >= controls.bands.length) index = 0;
        // transfer receives the clamped index together with controls and the holder itself; the
        // per-band widgets are bound only in onValueChanged, not elsewhere in populate.
        selectedBand.transfer(index, controls, selectedBand);

        // Bypass and lookahead are effect-wide, so they are bound once per populate rather than
        // per band; lookahead is bound through the TRIM key.
        controls.bypassToggle.bindFromSource(blob.rack3.ParamKeys.BYPASS, effect);
        controls.lookaheadKnob.bindByKey(PolarityKeys.TRIM, effect);
    }

    @Override
    public final Overlay createLayout() {
        return controls;
    }

    /**
     * Holds every widget of the editor and acts as the selection listener: widgets are created as
     * fields, added as children in the constructor and arranged only in createDrawable.
     */
    public static final class Controls extends SimpleActorGroup implements Callback {
        public DynEq4Device.DynEqBandBase[] bands;

        public final StyledArea thresholdKnob = new StyledArea(context);
        public final BarKnob ratioKnob = new BarKnob(context);
        public final StyledArea kneeKnob = new StyledArea(context);

        public final TextLabel bandControl = new TextLabel(context, "Band");
        public final BaseListView modeControl = new BaseListView(context, "Mode");
        public final BarKnob makeupKnob = new BarKnob(context);
        public final BarKnob outputKnob = new BarKnob(context);
        public final BarKnob mixKnob = new BarKnob(context);
        public final SoloButton enabledToggle = new SoloButton(context, "On");
        public final SoloButton fastToggle = new SoloButton(context, "Fast");

        public final StyledArea outputFader = new StyledArea(context);
        public final BarKnob lookaheadKnob = new BarKnob(context);
        public final SoloButton bypassToggle = new SoloButton(context, "Bypass");

        /**
         * Index into bands of the band being edited; it starts at 0 and is shared with the graph
         * as its selection source.
         */
        public final ValueHolder<Integer> selectedBand = new ValueHolder<>(0);

        public final SeriesLayer graph;

        public Controls(ActivityNavigator navigator) {
            super(navigator);

            selectedBand.addListener(this);

            addChild(outputFader);

            addChild(thresholdKnob);

            addChild(kneeKnob);

            // The session comes from the navigator's delegate config because the graph needs strip
            // names at construction, before populate supplies any device.
            LauncherDelegate delegate = navigator.delegate;
            AbstractMixerScreen screen = (AbstractMixerScreen) delegate.context;
            MixerBase<?> mixSession = delegate.config.currentSession;

            FrequencyGrid grid = new FrequencyGrid(navigator, true, true);
            // graph is final and built only here, once per Controls; populate later replaces only
            // its series and model.
            graph = new SeriesLayer(navigator, grid, false, 60, mixSession.model.stripNames);
            graph.setSelectionSource(selectedBand);
            addChild(grid.gridBackground);
            addChild(grid);
            addChild(graph);

            addChild(ratioKnob);
            addChild(modeControl);
            addChild(bandControl);
            addChild(makeupKnob);
            addChild(outputKnob);
            addChild(mixKnob);
            addChild(fastToggle);
            addChild(bypassToggle);
            addChild(lookaheadKnob);
            addChild(enabledToggle);
        }

        @Override
        public final void onValueChanged(Object target, Object value) {
            // target is unboxed as the band index, so it must be an Integer within the bands
            // range; value is not read.
            DynEq4Device.DynEqBandBase band = bands[(int) target];
            bandControl.setText(band.getName());
            // The label text is set from the band's name first; then each widget is disposed
            // before it is bound to its control on the newly selected band.
            enabledToggle.dispose();
            enabledToggle.bindStateAndShow(band.enabledToggle, true);
            ratioKnob.dispose();
            ratioKnob.bindModel(band.thresholdControl);
            modeControl.dispose();
            modeControl.bindValueSource(band.modeControl);
            outputKnob.dispose();
            outputKnob.bindModel(band.makeupControl);
            mixKnob.dispose();
            mixKnob.bindModel(band.ratioControl);
            makeupKnob.dispose();
            makeupKnob.bindModel(band.gainControl);
            fastToggle.dispose();
            fastToggle.bindStateAndShow(band.fastToggle, true);
        }

        @Override
        public final Overlay createDrawable() {
            // Arranges the children added in the constructor: the graph fills the BorderLayout's
            // center, the control rows form its bottom, and the final split pairs the whole padded
            // content with outputFader.
            BorderLayout root = new BorderLayout(Dimens.PAD_L);
            root.direction = 0;
            // First row.
            StackLayout center = new StackLayout(1f);
            center.sizeMode = 1;
            center.addChild(graph);
            root.centerChild = center;

            // Second and third rows
            ExpandLayout bottomFlex = new ExpandLayout(Dimens.PAD_S, 2);

            Widget enableControl = bypassToggle;
            // The bypass and lookahead row is built only when bypassToggle is visible at layout
            // time; otherwise the bottom holds just the band settings row.
            if (enableControl.visible) {
                // Lookahead Controls.
                ColumnLayout top = new ColumnLayout(Dimens.PAD_S, 0);
                ExpandLayout enables = new ExpandLayout(Dimens.PAD_S, 0);
                enables.addChild(enableControl);
                enables.addChild(lookaheadKnob);
                // finishLayout returns the row's children; the first one is padded by PAD_L and
                // split against thresholdKnob, which places thresholdKnob in this row.
                ArrayList enableChildren = ObjectFactory.finishLayout(enables);
                ColumnLayout enableRow = MultiFactory.addAndCreateEntry(enableChildren, enables, 0, 0f);
                enableRow.alignment = 2;
                enableRow.fill = 0;
                PaddingLayout paddedEnables = new PaddingLayout((Overlay) enableChildren.get(0));
                paddedEnables.setPadding(Dimens.PAD_L);
                paddedEnables.finish();
                enableRow.addChild(new SplitLayout(paddedEnables, thresholdKnob));
                enableRow.finish();
                float enableRowWidth = enableRow.size.x;
                top.addChild(enableRow);
                top.finish();
                bottomFlex.addChild(top);
            }

            // Controls for selected band.
            ExpandLayout settingsLayout = new ExpandLayout(Dimens.PAD_S, 0);
            settingsLayout.addChild(enabledToggle);
            settingsLayout.addChild(modeControl);
            settingsLayout.addChild(fastToggle);
            settingsLayout.addChild(ratioKnob);
            settingsLayout.addChild(outputKnob);
            settingsLayout.addChild(mixKnob);
            settingsLayout.addChild(makeupKnob);

            ArrayList settingsChildren = ObjectFactory.finishLayout(settingsLayout);
            ColumnLayout bottom = MultiFactory.addAndCreateEntry(settingsChildren, settingsLayout, 0, 0f);
            bottom.alignment = 2;
            bottom.fill = 0;
            TextLabel tc = bandControl;
            if (tc != null) {
                PaddingLayout label = PaflFactory.createFader(tc, 0f);
                label.bottom = 0f;
                label.finish();
                bottom.addChild(label);
            }
            // Same pattern as the lookahead row: the first finished child is padded by PAD_L and
            // split against kneeKnob, so kneeKnob ends up in the settings row.
            PaddingLayout settings = new PaddingLayout((Overlay) settingsChildren.get(0));
            settings.setPadding(Dimens.PAD_L);
            settings.finish();
            bottom.addChild(new SplitLayout(settings, kneeKnob));
            bottom.finish();
            float bottomWidth = bottom.size.x;

            bottomFlex.addChild(bottom);
            // bottomFlex is finished only after both rows are added, and is assigned to the root's
            // bottom only then.
            bottomFlex.finish();
            root.bottomChild = bottomFlex;
            PaddingLayout content = new PaddingLayout(root);
            content.finish();
            return new SplitLayout(content, outputFader);
        }
    }
}
