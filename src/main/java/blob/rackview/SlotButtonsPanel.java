/*
 * Draws a row of four square indicators, M, G, E and D, with a label on the right, inside the
 * given bounds. Drags and releases are ignored.
 */
package blob.rackview;

import blob.channelview.Indicator;
import blob.gesture.SimpleActorGroup;
import blob.textlabel.TextLabel;
import blob.screen.ActivityNavigator;

public final class SlotButtonsPanel extends SimpleActorGroup {

    public final Indicator muteButton = new Indicator(context, "M", "red");
    public final Indicator gainButton = new Indicator(context, "G");
    public final Indicator eqButton = new Indicator(context, "E");
    public final Indicator dimButton = new Indicator(context, "D");

    public final TextLabel labelBar = new TextLabel(context, "");

    public SlotButtonsPanel(ActivityNavigator navContext) {
        super(navContext);

        // Only the mute indicator is inverted.
        muteButton.inverted = true;

        addChild(muteButton);
        addChild(gainButton);
        addChild(eqButton);

        addChild(dimButton);
        addChild(labelBar);
    }

    @Override
    public final void updateLayout() {
        float height = boundsHeight;
        // The button side is the smaller of the height and one eighth of the width, centred
        // vertically. For example, with a width of 400 and a height of 40, the optimal side is 50,
        // so the side used is 40.
        float optimal = boundsWidth * (0.5F / 4.0F);
        float size = Math.min(height, optimal);
        float y = boundsY + height * 0.5F - size * 0.5F;
        float left = boundsX;

        muteButton.setBounds(left, y, size, size);
        left += size;

        gainButton.setBounds(left, y, size, size);
        left += size;

        eqButton.setBounds(left, y, size, size);
        left += size;

        dimButton.setBounds(left, y, size, size);

        // The label takes the rightmost span of four button widths, at full height.
        labelBar.setBounds(boundsX + boundsWidth
                        - size * 4F, boundsY, size * 4F,
                boundsHeight);
    }

    @Override
    public final void onDrag(float px, float py) {}

    @Override
    public final void onRelease(float px, float py, int ptr) {}
}
