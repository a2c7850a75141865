/*
 * Builds the abstract layout for a strip panel and its PeakPanel form. The panel has an Active
 * switch, three knobs, Limit and Comp buttons, a graph and a background. The constructor creates
 * and adds every control except the graph, which the subclass constructor must assign to
 * mainFilter. createDrawable reads mainFilter, so it must run after construction finishes.
 * PeakPanel.bindPeak ties the controls to one parameter node, and the graph is fed from that
 * node's strip send.
 */
package blob.compressor5;

import blob.shapes.StyledArea;
import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.param.curve.CurveOptions;
import blob.dynamics2.ParamKeys;
import blob.effects5.LeisureCompFx;
import blob.equalizer7.EqualizerBase;
import blob.meter4.BarGraph;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.f0.Dimens;
import blob.tabs.FixedBox;
import blob.track.BaseStrip;

public abstract class ComponentPanel<T extends BarGraph> extends BaseStrip<EqualizerBase> {
    public final SoloButton activeSwitch;
    public final BarKnob inputBar;
    public final BarKnob outputBar;
    public final BarKnob thresholdBar;
    public final SoloButton limitBar;
    public final SoloButton compBar;
    /**
     * Not final and left null by this class; each subclass constructor assigns it and adds it as a
     * child.
     */
    public T mainFilter;
    public final StyledArea background;
    
    @Override
    public final Overlay createDrawable() {
        // All three knobs get the same 1.5-unit values in both axes before content.pack measures
        // them.
        thresholdBar.setPosition(Dimens.unitWidth * 1.5f, Dimens.unitHeight * 1.5f);
        inputBar.setPosition(Dimens.unitWidth * 1.5f, Dimens.unitHeight * 1.5f);
        outputBar.setPosition(Dimens.unitWidth * 1.5f, Dimens.unitHeight * 1.5f);
        final ExpandLayout content = new ExpandLayout(0.0f, 4);
        content.add(activeSwitch);
        content.add(inputBar);
        // Fixed boxes on both sides of the graph separate it from the input knob and the threshold
        // knob in the row.
        content.add(new FixedBox(this.context));
        // Derived from the Limit button's current y, so a y of 10 gives the graph 20. Moving that
        // button also shifts the graph.
        mainFilter.position.y = limitBar.position.y * 2.0f;
        content.add(mainFilter);
        content.add(new FixedBox(this.context));
        content.add(thresholdBar);
        content.add(outputBar);
        // The two mode buttons are stacked and packed as one column before being added, so the
        // row's pack sees the column's final size.
        final ColumnLayout switchColumn = new ColumnLayout(0.0f, 0);
        switchColumn.add(limitBar);
        switchColumn.add(compBar);
        switchColumn.pack();
        content.add(switchColumn);
        content.pack();
        final PaddingLayout padding = new PaddingLayout(content);
        padding.pack();
        // The padded row and the background are joined in a SplitLayout and wrapped in an
        // AlignLayout, which becomes the panel's drawable.
        return new AlignLayout(new SplitLayout(padding, background));
    }
    
    public ComponentPanel(final ActivityNavigator context) {
        super(context);
        activeSwitch = new SoloButton(context, "Active");
        inputBar = new BarKnob(context);
        outputBar = new BarKnob(context);
        thresholdBar = new BarKnob(context);
        limitBar = new SoloButton(context, "Limit");
        compBar = new SoloButton(context, "Comp");
        background = new StyledArea(this.context);
        // The background is added before every control, so it comes first in the child order.
        this.addChild(background);
        this.addChild(activeSwitch);
        this.addChild(inputBar);
        this.addChild(outputBar);
        this.addChild(limitBar);
        this.addChild(thresholdBar);
        this.addChild(compBar);
    }
    
    public static final class PeakPanel extends ComponentPanel<BarGraph> {
        public final void bindPeak(final ContainerNode params) {
            // params must be a LeisureCompFx, or this cast throws. The graph reads its strip send.
            mainFilter.setSource(((LeisureCompFx) params).strip);
            activeSwitch.bindFromSource(ParamKeys.ON, params);
            inputBar.bindByKey(ParamKeys.CompressorKeys.IN_GAIN, params);
            // The threshold knob is looked up by the parameter name peak rather than by a
            // ParamKeys entry.
            thresholdBar.bindByName(params, "peak");
            // Both mode buttons bind to the same MODE slot with the value pair swapped between
            // them: 0 and 1 for Comp, 1 and 0 for Limit.
            final Slot slot = params.getTyped(ParamKeys.MODE);
            final IntEqualityBinding compBinding = new IntEqualityBinding(slot, 0, 1);
            compBar.bindStateAndShow(compBinding, true);
            final IntEqualityBinding limitBinding = new IntEqualityBinding(slot, 1, 0);
            limitBar.bindStateAndShow(limitBinding, true);
            outputBar.bindByKey(ParamKeys.GAIN, params);
        }
        
        @Override
        public final void bindState(final ContainerNode params, final ProcessorModule effect, final MixerBase slot) {
            // Only checks that the parameters belong to an equalizer.
            final EqualizerBase equalizerBase = (EqualizerBase) params;
        }
        
        public PeakPanel(final ActivityNavigator context, final CurveOptions gainTable) {
            super(context);
            // Created with the gain table and true, then assigned and added in one step after the
            // base constructor's children, so it is last in child order.
            this.addChild(this.mainFilter = new BarGraph(context, gainTable, true));
        }
    }
}
