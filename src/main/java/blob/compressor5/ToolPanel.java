/*
 * Lays out and binds a panel of six knobs, an on/off button and a bar graph over a background. The
 * constructor creates and adds every child, including the graph built from the given dB table.
 * createDrawable arranges the children into a controls row and a graph row inside one root layout.
 * bindParams connects each control and the graph to one parameter node.
 */
package blob.compressor5;

import blob.shapes.StyledArea;
import blob.send.ChannelSend;
import blob.strip5.SoloButton;
import blob.dynamics2.ParamKeys;
import blob.effects5.FairCompressor;
import blob.meter4.BarGraph;
import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.model.ContainerNode;
import blob.overlay.Overlay;
import blob.scale.DbTable;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.tabs.FixedBox;

public final class ToolPanel extends SimpleActorGroup {
    public final BarGraph filter;
    public final SoloButton.OnOffSoloButton modeSelector;
    public final BarKnob lowBar;
    public final BarKnob highBar;
    public final BarKnob midBar;
    public final BarKnob biasBar;
    public final BarKnob levelBar;
    public final BarKnob balanceBar;
    public final StyledArea background;
    
    @Override
    public final Overlay createDrawable() {
        final ExpandLayout root = new ExpandLayout(Dimens.margin * 3.0f, 0);
        root.mode = 2;
        final ExpandLayout upperRow = new ExpandLayout(0.0f, 4);
        upperRow.add(lowBar);
        upperRow.add(highBar);
        final ExpandLayout lowerRow = new ExpandLayout(0.0f, 4);
        lowerRow.add(biasBar);
        lowerRow.add(balanceBar);
        // Each knob row is packed before being added, so the column measures its final size. Low
        // and high form one row, and bias and balance form the other.
        final ColumnLayout barColumn = new ColumnLayout(0.0f, 4);
        upperRow.pack();
        barColumn.add(upperRow);
        lowerRow.pack();
        barColumn.add(lowerRow);
        final ExpandLayout controls = new ExpandLayout(0.0f, 4);
        controls.add(modeSelector);
        barColumn.pack();
        controls.add(barColumn);
        // A spacer separates the knob column from the mid and level knobs.
        controls.add(new FixedBox(this.context));
        controls.add(midBar);
        controls.add(levelBar);
        controls.pack();
        root.add(controls);
        final ExpandLayout graphRow = new ExpandLayout(Dimens.margin, 0);
        graphRow.mode = 1;
        graphRow.add(filter);
        graphRow.pack();
        root.add(graphRow);
        root.pack();
        // After packing, the root's height is reset to the controls row's height, so the graph row
        // adds nothing to it. For example, a controls height of 120 gives a root height of 120
        // whatever the graph needs.
        final float preferredHeight = controls.size.y;
        root.size.y = preferredHeight;
        final PaddingLayout padding = new PaddingLayout(root);
        padding.pack();
        return new AlignLayout(new SplitLayout(padding, background));
    }
    
    public final void bindParams(final ContainerNode params) {
        // The knobs mix lookups: mid, bias and balance use the names t, bias and bal, and the rest
        // use ParamKeys entries.
        modeSelector.bindFromSource(ParamKeys.ON, params);
        lowBar.bindByKey(ParamKeys.CompressorKeys.IN_GAIN, params);
        highBar.bindByKey(ParamKeys.CompressorKeys.THRESHOLD, params);
        midBar.bindByName(params, "t");
        biasBar.bindByName(params, "bias");
        levelBar.bindByKey(ParamKeys.GAIN, params);
        balanceBar.bindByName(params, "bal");
        // Throws ClassCastException unless params is a FairCompressor. The graph reads that
        // processor's processor send.
        final ChannelSend source = ((FairCompressor) params).processor;
        filter.setSource(source);
    }
    
    public ToolPanel(final ActivityNavigator context, final DbTable lookupGains) {
        super(context);
        modeSelector = new SoloButton.OnOffSoloButton(context);
        lowBar = new BarKnob(context);
        highBar = new BarKnob(context);
        midBar = new BarKnob(context);
        biasBar = new BarKnob(context);
        levelBar = new BarKnob(context);
        balanceBar = new BarKnob(context);
        background = new StyledArea(this.context);
        // Built with the given table and true; it is added last, after the knobs.
        filter = new BarGraph(context, lookupGains, true);
        // Background goes first. The child order here differs from the layout order; for example,
        // levelBar is added before highBar.
        this.addChild(background);
        this.addChild(modeSelector);
        this.addChild(lowBar);
        this.addChild(levelBar);
        this.addChild(highBar);
        this.addChild(midBar);
        this.addChild(biasBar);
        this.addChild(balanceBar);
        this.addChild(filter);
    }
}
