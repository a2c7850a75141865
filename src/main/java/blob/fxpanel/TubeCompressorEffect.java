/*
 * Builds a tube compressor panel from a styled header, a title label and six bar knobs, all with
 * the slCompCb style and added as children in the constructor. createDrawable stacks the knobs as
 * two rows of three in a column, with a spacer box opening the second row, and pads the block by
 * 12 units. It then pairs the header with the label and wraps the pair in an align layout;
 * updateLayout rebuilds this tree on each call and sizes it to the panel bounds.
 */
package blob.fxpanel;

import blob.shapes.StyledArea;
import blob.dial.BarKnob;
import blob.textlabel.TextLabel;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.PairLayout;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.ui3.Widget;
import blob.mixer28.AbstractMixerScreen;
import blob.f0.Dimens;
import blob.gesture.ClipGroup;
import blob.tabs.FixedBox;

public final class TubeCompressorEffect extends ClipGroup {
    public final StyledArea compressorHeader;
    public final TextLabel tubeSelector;
    public final BarKnob channelKnob1;
    public final BarKnob channelKnob2;
    public final BarKnob channelKnob3;
    public final BarKnob channelKnob4;
    public final BarKnob channelKnob5;
    public final BarKnob channelKnob6;

    public TubeCompressorEffect(ActivityNavigator navigator) {
        super(navigator);
        AbstractMixerScreen screen = navigator.app.context;
        this.compressorHeader = new StyledArea(navigator);
        this.compressorHeader.setStyleName("slCompCb");
        addChild(compressorHeader);
        this.tubeSelector = new TextLabel(navigator, "Tube CB");
        addChild(tubeSelector);
        this.channelKnob1 = new BarKnob(navigator);
        channelKnob1.setStyleName("slCompCb");
        addChild(channelKnob1);
        this.channelKnob2 = new BarKnob(navigator);
        channelKnob2.setStyleName("slCompCb");
        addChild(channelKnob2);
        this.channelKnob3 = new BarKnob(navigator);
        channelKnob3.setStyleName("slCompCb");
        addChild(channelKnob3);
        this.channelKnob4 = new BarKnob(navigator);
        channelKnob4.setStyleName("slCompCb");
        addChild(channelKnob4);
        this.channelKnob5 = new BarKnob(navigator);
        channelKnob5.setStyleName("slCompCb");
        addChild(channelKnob5);
        this.channelKnob6 = new BarKnob(navigator);
        channelKnob6.setStyleName("slCompCb");
        addChild(channelKnob6);
    }

    @Override
    public final void updateLayout() {
        Overlay layout = createDrawable();
        ((AlignLayout) layout).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final Overlay createDrawable() {
        AlignLayout alignLayout = new AlignLayout();
        PairLayout pL = new PairLayout();
        pL.leading = compressorHeader;
        pL.right = tubeSelector;
        PaddingLayout paddingLayout = new PaddingLayout();
        paddingLayout.setPadding(12 * Dimens.unit);
        // The outer expand layout has zero spacing and holds only the column.
        ExpandLayout expandLayout = new ExpandLayout(0 * Dimens.unit, 0);
        // The rows are stacked 20 units apart; knobs within a row are spaced 30 units apart.
        ColumnLayout columnLayout = new ColumnLayout(20 * Dimens.unit, 0);
        ExpandLayout expandLayout1 = new ExpandLayout(30 * Dimens.unit, 0);
        expandLayout1.addChild(channelKnob1);
        expandLayout1.addChild(channelKnob2);
        expandLayout1.addChild(channelKnob3);
        expandLayout1.asLayout();
        columnLayout.addChild(expandLayout1);
        ExpandLayout expandLayout2 = new ExpandLayout(30 * Dimens.unit, 0);
        // The empty fixed box at x = 50 units takes the first slot of the second row, so knobs 4
        // to 6 do not line up with knobs 1 to 3.
        Widget fixedBox1 = new FixedBox(context);
        fixedBox1.position.x = 50 * Dimens.unit;
        expandLayout2.addChild(fixedBox1);
        expandLayout2.addChild(channelKnob4);
        expandLayout2.addChild(channelKnob5);
        expandLayout2.addChild(channelKnob6);
        expandLayout2.asLayout();
        columnLayout.addChild(expandLayout2);
        columnLayout.asLayout();
        expandLayout.addChild(columnLayout);
        expandLayout.asLayout();
        paddingLayout.child = expandLayout;
        PanelLayouts.attach(paddingLayout, pL, paddingLayout);
        // The padded knob block enters the tree only through the attach call above; the align
        // layout's direct child is the pair.
        alignLayout.child = pL;
        return alignLayout;
    }
}
