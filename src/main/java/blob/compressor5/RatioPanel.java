/*
 * Builds an abstract strip panel and its RatioSelector form. The panel has an Active switch, in
 * and out knobs, a low and high knob pair, a Ratio label over five option buttons, a graph and a
 * background. The constructor makes and adds every control but the graph, which the subclass
 * constructor assigns to filter before createDrawable can read it. RatioSelector.bindRatio binds
 * each control to one parameter node and labels the option buttons from the ratio parameter's
 * options. bindSelection decides which node that is.
 */
package blob.compressor5;

import blob.shapes.StyledArea;
import blob.binding4.IntEqualityBinding;
import blob.strip5.SoloButton;
import blob.param.curve.CurveOptions;
import blob.dynamics2.ParamKeys;
import blob.binding.Effect;
import blob.binding.ParamItem;
import blob.effects5.UltimoComp;
import blob.equalizer7.EqualizerBase;
import blob.meter4.BarGraph;
import blob.dial.BarKnob;
import blob.textlabel.TextLabel;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.d5.Option;
import blob.overlay.Overlay;
import blob.radial.RadialLayout;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.f0.Dimens;
import blob.tabs.FixedBox;
import blob.track.BaseStrip;

import java.util.List;

public abstract class RatioPanel<T extends BarGraph> extends BaseStrip<EqualizerBase> {
    public final TextLabel ratioSlider;
    public final SoloButton activeSwitch;
    public final BarKnob inBar;
    public final BarKnob outBar;
    public final BarKnob lowBar;
    public final BarKnob highBar;
    /**
     * Fixed at five buttons, created with empty text that bindRatio later replaces with option
     * values.
     */
    public final SoloButton[] bandBars;
    public T filter;
    public final StyledArea background;
    
    @Override
    public final Overlay createDrawable() {
        // Only the in and out knobs get the 2-unit values here; the low and high knobs keep
        // theirs.
        inBar.setPosition(Dimens.unitWidth * 2.0f, Dimens.unitHeight * 2.0f);
        outBar.setPosition(Dimens.unitWidth * 2.0f, Dimens.unitHeight * 2.0f);
        final ExpandLayout content = new ExpandLayout(0.0f, 4);
        content.add(activeSwitch);
        content.add(inBar);
        content.add(outBar);
        final ColumnLayout timeColumn = new ColumnLayout(0.0f, 0);
        timeColumn.add(lowBar);
        timeColumn.add(highBar);
        timeColumn.pack();
        content.add(timeColumn);
        final ColumnLayout ratioColumn = new ColumnLayout(0.0f, 0);
        ratioColumn.add(ratioSlider);
        // Buttons follow the label in array order, so index 0 comes right after Ratio.
        final SoloButton[] bands = bandBars;
        for (final SoloButton band : bands) {
            ratioColumn.add(band);
        }
        ratioColumn.pack();
        content.add(ratioColumn);
        // Read after ratioColumn.pack, so the graph's y equals the packed column height. Moving
        // this line above the pack would use a stale size.
        filter.position.y = ratioColumn.size.y;
        content.add(new FixedBox(this.context));
        content.add(filter);
        content.pack();
        final PaddingLayout padding = new PaddingLayout(content);
        padding.pack();
        return new AlignLayout(new SplitLayout(padding, background));
    }
    
    public RatioPanel(final ActivityNavigator context) {
        super(context);
        ratioSlider = new TextLabel(context, "Ratio");
        activeSwitch = new SoloButton(context, "Active");
        inBar = new BarKnob(context);
        outBar = new BarKnob(context);
        lowBar = new BarKnob(context);
        highBar = new BarKnob(context);
        bandBars = new SoloButton[5];
        background = new StyledArea(this.context);
        inBar.ticks = new RadialLayout.ArcLayout(context, 17, 2);
        outBar.ticks = new RadialLayout.ArcLayout(context, 17, 2);
        lowBar.ticks = new RadialLayout.ArcLayout(context, 7, 2);
        highBar.ticks = new RadialLayout.ArcLayout(context, 7, 2);
        this.addChild(background);
        this.addChild(activeSwitch);
        this.addChild(inBar);
        this.addChild(outBar);
        this.addChild(ratioSlider);
        this.addChild(lowBar);
        this.addChild(highBar);
        for (int i = 0; i < bandBars.length; ++i) {
            final SoloButton band = new SoloButton(context, "");
            band.position.y = Dimens.gap * 0.5f;
            this.addChild(band);
            bandBars[i] = band;
        }
    }
    
    public static final class RatioSelector extends RatioPanel<BarGraph> {
        /**
         * params must be an UltimoComp, or the cast throws before any control is bound. The graph
         * reads that node's stage send.
         */
        public final void bindRatio(final ContainerNode params) {
            filter.setSource(((UltimoComp) params).stage);
            activeSwitch.bindFromSource(ParamKeys.ON, params);
            inBar.bindByKey(ParamKeys.CompressorKeys.IN_GAIN, params);
            outBar.bindByKey(ParamKeys.GAIN, params);
            lowBar.bindByKey(ParamKeys.CompressorKeys.ATTACK, params);
            highBar.bindByKey(ParamKeys.CompressorKeys.RELEASE, params);
            final Slot ratio = params.bindByName("ratio");
            // When no ratio parameter is found, the option buttons keep their empty text and any
            // earlier bindings.
            if (ratio != null) {
                final Option[] options = ratio.getParameter().getOptions();
                // Option i labels and binds bandBars[i], so at most five options fit. With three
                // options, buttons 3 and 4 stay as they were. Each binding pairs the button's own
                // index with the ratio slot.
                for (int index = 0; index < options.length; ++index) {
                    final SoloButton band = bandBars[index];
                    band.setText(options[index].getValue());
                    band.bindState(new IntEqualityBinding(index, ratio));
                }
            }
        }
        
        @Override
        public final void bindState(final ContainerNode params, final ProcessorModule effect, final MixerBase slot) {
            // Only checks that the parameters belong to an equalizer.
            final EqualizerBase equalizerBase = (EqualizerBase) params;
        }
        
        /**
         * Binds the first control of the effect, or the second when second is true. An effect with
         * no controls is bound itself. For example, two controls with second true binds
         * controls.get(1), while second true with only one control throws
         * IndexOutOfBoundsException.
         */
        public final void bindSelection(final Effect<?> effect, final boolean second) {
            final List<ParamItem> controls = effect.getControls();
            if (!controls.isEmpty()) {
                if (second) {
                    this.bindRatio(controls.get(1));
                    return;
                }
                this.bindRatio(controls.get(0));
                return;
            }
            this.bindRatio(effect);
        }
        
        public RatioSelector(final ActivityNavigator context, final CurveOptions compTable) {
            super(context);
            this.addChild(this.filter = new BarGraph(context, compTable, false));
        }
    }
}
