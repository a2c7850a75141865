/*
 * Panel for a sidechain key filter. It shows band 0's frequency knob and filter-type list, a
 * signal-source selector, and a tap list that appears only while the source value is nonzero.
 * setFilter binds the controls and registers this panel as a listener on the filter's source slot.
 * onValueChanged then toggles the tap list as that slot changes, and getRoot unregisters the
 * panel. The More toggle reaches onIntChanged, which opens a KeyFilterPanel on the stored module
 * and filter.
 */
package blob.filterui;

import blob.shapes.StyledArea;
import blob.batchedit.KeyFilterPanel;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dynamics2.SidechainSource;
import blob.equalizer3.Band;
import blob.gesture.SimpleActorGroup;
import blob.host.LauncherDelegate;
import blob.strip5.InputView;
import blob.dial.BarKnob;
import blob.layout.DestinationPage;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.listeners.IntListener;
import blob.controls5.BaseListView;
import blob.mixer28.AbstractMixerScreen;
import blob.module.ProcessorModule;
import blob.notify.MixService;
import blob.overlay.Overlay;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;

public final class FilterControlPanel extends SimpleActorGroup implements IntListener, Callback {
    public SidechainSource filterSource;
    public ProcessorModule filterContext;

    public final BarKnob freqSlider = new BarKnob(context);
    public final BaseListView filterTypeLabel = new BaseListView(context, "Filter type");
    public final DestinationPage sourceSelector = new DestinationPage(context, "Signal source");
    public final BaseListView tapLabel = new BaseListView(context, "Signal tap");
    public final InputView moreToggle = new InputView(context, "More", 0);
    public final StyledArea outputPort = new StyledArea(context);

    /**
     * Source slot this panel currently listens to. It is kept so the listener can be removed when
     * setFilter rebinds or getRoot runs.
     */
    public Slot<Integer> typeObservable;
    @Override
    public void onValueChanged(Object state, Object previous) {
        // state is unboxed as an int source value; any nonzero source shows the tap list and 0
        // hides it.
        boolean isMid = ((int)state) != 0;
        tapLabel.setVisible(isMid);
    }

    public FilterControlPanel(ActivityNavigator navigator) {
        super(navigator);
        addChild(outputPort);
        addChild(moreToggle);
        addChild(freqSlider);
        addChild(filterTypeLabel);
        addChild(tapLabel);
        addChild(sourceSelector);
        moreToggle.parentListener = this;
    }

    @Override
    public Overlay createDrawable() {
        // The frequency row is 0.8 rowHeight tall and every other row half that; a rowHeight of
        // 100 gives 80 and 40.
        float miniSpacing = 0.8f * Dimens.rowHeight;
        freqSlider.position.y = miniSpacing;
        float spacing =  miniSpacing * 0.5f;
        filterTypeLabel.position.y = spacing;
        moreToggle.position.y = spacing;
        sourceSelector.position.y = spacing;
        tapLabel.position.y = spacing;
        float s = Dimens.gap;
        int edgeMode = 2;
        ExpandLayout controls = new ExpandLayout(s, 4);
        controls.alignment = edgeMode;
        ColumnLayout typeRow = new ColumnLayout(Dimens.gap, 0);
        {
            edgeMode = 2;
            typeRow.alignment = edgeMode;
            typeRow.add(filterTypeLabel);
            typeRow.add(moreToggle);
            typeRow.asLayout();
        }
        controls.add(typeRow);

        ColumnLayout freqRow = new ColumnLayout(Dimens.gap, 0);
        {
            edgeMode = 2;
            freqRow.alignment = edgeMode;
            freqRow.add(freqSlider);
            freqRow.asLayout();
        }
        controls.add(freqRow);

        ColumnLayout tapRow = new ColumnLayout(Dimens.gap, 0);
        {
            tapRow.alignment = edgeMode;
            tapRow.add(sourceSelector);
            // Tap visibility is read when the layout is built. A later change made by
            // onValueChanged is reflected in this row only after createDrawable runs again.
            if (tapLabel.visible) {
                tapRow.add(tapLabel);
            }
            tapRow.asLayout();
        }
        controls.add(tapRow);
        controls.asLayout();

        PaddingLayout paddedControls = new PaddingLayout(controls);
        paddedControls.asLayout();
        return new SplitLayout(paddedControls, outputPort);
    }

    public void setFilter(ProcessorModule ownerModule, SidechainSource filter) {
        // A null filter only hides the panel; the listener on the previous source slot stays
        // attached.
        if (filter == null) {
            visible = false;
            return;
        }

        // The labeled block lets the band case break out and skip the hiding code below.
        listen:
        {
            filterSource = filter;
            filterContext = ownerModule;
            Band[] filters = filter.getFilters().bands;
            if (filters.length > 0) {
                Band band = filters[0];
                freqSlider.bindModelNamed("Key Freq", band.getFreq());
                filterTypeLabel.bindValueSource(band.getType());
                freqSlider.visible = true;
                filterTypeLabel.setVisible(true);
                moreToggle.visible = true;
                break listen;
            }

            // With no bands there is nothing to bind, so the frequency, type and More controls are
            // hidden.
            freqSlider.visible = false;
            filterTypeLabel.setVisible(false);
            moreToggle.visible = false;
        }
        Slot<Integer> typeSlot = filter.getTap();
        tapLabel.bindValueSource(typeSlot);
        // The panel is detached from the old slot before attaching to the new one, so repeated
        // setFilter calls leave exactly one registration.
        if (this.typeObservable != null) {
            this.typeObservable.removeListener(this);
        }
        this.typeObservable = filter.getSource();
        this.typeObservable.addListener(this);
        sourceSelector.setDestinations(typeObservable, filter.getParameterDescriptors());
        // The initial tap visibility uses the same nonzero rule as onValueChanged.
        int sourceType = this.typeObservable.get();
        tapLabel.setVisible(sourceType != 0);
        visible = true;
    }

    @Override
    public void onIntChanged(int buttonIdx) {
        {
            LauncherDelegate mixScreen = context.app;
            AbstractMixerScreen baseLike     = (AbstractMixerScreen) mixScreen.context;

            MixService mixSrv = mixScreen.config;
            KeyFilterPanel keyFilterPanel = new KeyFilterPanel(mixSrv.currentSession, context);
            keyFilterPanel.loadChannel(filterContext, filterSource);
            keyFilterPanel.show();
        }
    }

    @Override
    public void getRoot() {
        super.getRoot();
        if (typeObservable != null) {
            typeObservable.removeListener(this);
            typeObservable = null;
        }
    }
}
