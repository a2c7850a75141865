/*
 * A labelled strip holding a WaveDesignerPanel with three knobs, a styled bypass area and a text
 * label. The constructor registers all three as children. createDrawable arranges them in a
 * column, and applyState attaches the meter's knobs to parameters of a given ContainerNode.
 */
package blob.multiband;

import blob.gesture.SimpleActorGroup;
import blob.overlay.Overlay;
import blob.surface.PaflFactory;
import blob.fxpanel.WaveDesignerPanel;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.screen.ActivityNavigator;
import blob.model.ContainerNode;
import blob.dynamics2.ParamKeys;
import blob.f0.Dimens;
import blob.shapes.StyledArea;
import blob.textlabel.TextLabel;

import java.util.ArrayList;

public final class ChannelStrip extends SimpleActorGroup {

    public final WaveDesignerPanel meter = new WaveDesignerPanel(this.context);

    public final StyledArea bypassSwitch = new StyledArea(this.context);

    public final TextLabel label;

    public ChannelStrip(ActivityNavigator navigator, String text) {
        super(navigator);
        this.label = new TextLabel(navigator, text);
        this.addChild(this.bypassSwitch);
        this.addChild(this.label);
        this.addChild(this.meter);
    }

    @Override
    public final Overlay createDrawable() {
        this.setPosition(-1.0f, -1.0f);
        ArrayList visibleChildren = new ArrayList<>();
        float edgeSpacing = Dimens.spacing;
        visibleChildren.add(this.meter);
        ColumnLayout column = new ColumnLayout(0.0f, 0);
        column.alignment = 2;
        column.fill = 0;
        TextLabel labelActor = this.label;
        if (labelActor != null) {
            // The label is placed first, in a cell from PaflFactory.createFader whose bottom is
            // set to 0.
            PaddingLayout labelCell = PaflFactory.createFader(labelActor, 0.0f);
            labelCell.bottom = 0.0f;
            labelCell.asLayout();
            column.addChild(labelCell);
        }
        // visibleChildren only ever holds the meter, so index 0 is the meter.
        Overlay meterChild = (Overlay) visibleChildren.get(0);
        PaddingLayout meterCell = new PaddingLayout(meterChild);
        // The meter cell is padded by Dimens.spacing and paired with the bypass area in a
        // SplitLayout, which is added after the label.
        meterCell.setPadding(edgeSpacing);
        meterCell.asLayout();
        StyledArea graphic = this.bypassSwitch;
        column.addChild(new SplitLayout(meterCell, graphic));
        column.asLayout();
        float width = column.preferredSize.x;
        return column;
    }

    public final void applyState(ContainerNode block) {
        WaveDesignerPanel panel = this.meter;
        // Binds knob A to the attack key, knob B to hold and knob C to gain, all looked up in the
        // given block, then hides the LED indicator.
        panel.waveKnobA.bindByKey(ParamKeys.CompressorKeys.ATTACK, block);
        panel.waveKnobB.bindByKey(ParamKeys.CompressorKeys.HOLD, block);
        panel.waveKnobC.bindByKey(ParamKeys.GAIN, block);
        panel.ledIndicator.setVisible(false);
    }
}
