/*
 * Panel that edits band 0 of a crossover section through a frequency knob and a filter-type list,
 * with a "More" button. The controls are laid out in a padded column beside an output area.
 * setCrossover binds the controls, or hides the panel for a null section. Pressing More reaches
 * onIntChanged, which opens a full PeqPanel on the stored section and module. setCrossover must
 * therefore have succeeded at least once before More is pressed.
 */
package blob.filterui;

import blob.shapes.StyledArea;
import blob.batchedit.PeqPanel;
import blob.binding7.Slot;
import blob.equalizer3.BandSetImpl;
import blob.equalizer3.ParametricBand;
import blob.gesture.SimpleActorGroup;
import blob.host.LauncherDelegate;
import blob.strip5.InputView;
import blob.dial.BarKnob;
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
import blob.sections.FilterShapeSection;
import blob.pref.ValueHolder;

public final class CrossoverControlPanel extends SimpleActorGroup implements IntListener {
    public FilterShapeSection crossover;
    public ProcessorModule sourceContext;

    /**
     * Field initializers run after super(navigator) returns, so they see whatever context the
     * superclass constructor set.
     */
    public final BarKnob xoverFreqSlider = new BarKnob(context);
    public final BaseListView xoverTypeLabel = new BaseListView(context, "Filter type");
    public final InputView moreToggle = new InputView(context, "More", 0);
    public final StyledArea outputPort = new StyledArea(context);

    public CrossoverControlPanel(ActivityNavigator navigator) {
        super(navigator);
        addChild(outputPort);
        addChild(moreToggle);
        addChild(xoverFreqSlider);
        addChild(xoverTypeLabel);
        // Routes the More toggle's events to onIntChanged on this panel.
        moreToggle.parentListener = this;
    }

    @Override
    public Overlay createDrawable() {
        // All three controls get the same height, Dimens.itemHeight, before the column lays them
        // out.
        float spacing = Dimens.itemHeight;
        xoverTypeLabel.position.y = spacing;
        xoverFreqSlider.position.y = spacing;
        moreToggle.position.y = spacing;
        ExpandLayout column = new ExpandLayout(Dimens.gap, 4);
        {
            column.alignment = 2;
            column.add(xoverTypeLabel);
            column.add(xoverFreqSlider);
            column.add(moreToggle);
            column.asLayout();

        }
        PaddingLayout padded = new PaddingLayout(column);
        {
            padded.asLayout();
        }
        return new SplitLayout(padded, outputPort);
    }

    public void setCrossover(FilterShapeSection section, ProcessorModule module) {
        // A null section only hides the panel. crossover and sourceContext keep their earlier
        // values, and so do the controls' bindings.
        if (section == null) {
            visible = false;
            return;
        }

        this.sourceContext = module;
        this.crossover = section;

        // Only band 0 is bound; a section with no bands would throw here.
        ParametricBand band = section.bands[0];
        Slot<Float> freqSlot = band.freq;
        xoverFreqSlider.bindModelNamed("X-Over", freqSlot);
        xoverTypeLabel.bindValueSource(band.getType());
        moreToggle.visible = true;
        visible = true;
    }

    @Override
    public void onIntChanged(int idx) {
        {
            LauncherDelegate mixScreen = context.app;
            AbstractMixerScreen mSelf = (AbstractMixerScreen) mixScreen.context;
            MixService mixSrv = mixScreen.config;
            // A new PeqPanel is built on each press, pointed at the stored module and section, and
            // shown.
            PeqPanel peqPanel = new PeqPanel(mixSrv.currentSession, context);
            FilterShapeSection peq = crossover;
            ProcessorModule module = sourceContext;
            peqPanel.cleanup.setChannel(module);
            int[] emptyIds = new int[0];
            peqPanel.dataStore.setGroups(3, emptyIds);
            BandSetImpl bandSet = new BandSetImpl(peq);
            ValueHolder valueHolder = peqPanel.stripModel.selection.peqSelection;

            peqPanel.filterList.setSource(
                    bandSet,
                    valueHolder, peq);
            peqPanel.show();
        }
    }
}
