/*
 * A single rack tile made of a border, a level meter, slot buttons, an effect meter strip and a
 * label. updateLayout places the label above a row. The row holds the meter stacked over the
 * buttons, next to the effect strip. The whole is padded to the tile bounds, and the border is
 * then sized to the padded area.
 */
package blob.rackview;

import blob.strip5.ChannelStrip;
import blob.f0.Dimens;
import blob.meter4.PeakMeter;
import blob.gesture.SimpleActorGroup;
import blob.geom.Rect2;
import blob.textlabel.TextLabel;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;

import java.util.ArrayList;

public final class RackPanel extends SimpleActorGroup {

    public final TextLabel labelBox = new TextLabel(context, "",
            1, 0);

    public final ChannelStrip levelMeter = new ChannelStrip(context,
            null);
    public final SlotButtonsPanel slotButtons = new SlotButtonsPanel(context);

    public final StyledArea rackBorder = new StyledArea(context);

    public final PeakMeter effectStrip;

    public RackPanel(MixerBase ctx, ActivityNavigator navContext) {
        super(navContext);

        // Fixes the meter's send index for display and for clicks.
        levelMeter.currentSendIndex = 1;
        levelMeter.clickSendIndex = 2;

        setPosition(Dimens.spacing, Dimens.rowHeight * 1.5F);

        effectStrip = new PeakMeter(ctx, navContext);

        addChild(rackBorder);
        addChild(levelMeter);
        addChild(slotButtons);
        addChild(effectStrip);
        addChild(labelBox);
    }

    @Override
    public final void updateLayout() {
        float height = boundsHeight;

        slotButtons.position.y = height * 0.18F;

        labelBox.position.y = height * 0.16F;

        effectStrip.position.x *= 0.8F;

        var vertical = new ColumnLayout(Dimens.padding, 2);

        vertical.alignment = 1;
        vertical.addChild(labelBox);

        var horizontal = new ExpandLayout(
                Dimens.padding, 2);

        horizontal.alignment = 1;

        var leftSide = new ColumnLayout(0F, 2);

        leftSide.alignment = 1;
        leftSide.addChild(levelMeter);
        leftSide.addChild(slotButtons);
        leftSide.asLayout();

        horizontal.addChild(leftSide);
        horizontal.addChild(effectStrip);
        horizontal.asLayout();

        vertical.addChild(horizontal);
        vertical.asLayout();

        var padded = new PaddingLayout(vertical);

        padded.asLayout();

        new ArrayList<>();
        // The bounds are set before the border reads them back, so the border matches the laid-out
        // content.
        padded.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

        Rect2 borderBox = padded.getBounds();

        rackBorder.setBounds(borderBox.x, borderBox.y, borderBox.width, borderBox.height);
    }

    /**
     * Passes getRoot on to the level meter and the slot buttons.
     */
    @Override
    public final void getRoot() {
        levelMeter.getRoot();
        effectStrip.getClass();
        slotButtons.getRoot();
    }
}
