/*
 * Shows a text field over a styled "text-overlay" area, with the text colour taken from that
 * style. Layout positions the text inside the panel, and the bounds callback keeps the overlay
 * expanded around the text's bounds.
 */
package blob.textlabel;

import blob.shapes.StyledArea;
import blob.geom.Rect2;
import blob.gesture.SimpleActorGroup;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;

public final class TextPanel extends SimpleActorGroup implements TextLabel.BoundsListener {
    public final StyledArea overlay;
    public final TextLabel textField;

    public TextPanel(ActivityNavigator context) {
        super(context);
        final TextLabel textField = this.textField = new TextLabel(this.context, "");
        StyledArea background = this.overlay = new StyledArea(this.context, "text-overlay");
        textField.setColorValue(Dimens.colorToFloat(background.currentStyle.getColor("color")));
        textField.boundsListener = this;
        addChild(background);
        addChild(textField);
    }

    @Override
    public final void updateLayout() {
        float padding = Dimens.unit * 2f;
        float inset = padding * 2f;
        textField.setBounds(boundsX + padding, boundsY + padding, boundsWidth - inset, boundsHeight - inset);
    }

    /**
     * Grows the text bounds by the padding on every side; with a unit of 1, bounds (10, 10, 50,
     * 20) become (8, 8, 54, 24).
     */
    @Override
    public final void onBoundsChanged(Rect2 bounds) {
        float padding = Dimens.unit * 2f;
        float inset = padding * 2f;
        overlay.setBounds(bounds.x - padding, bounds.y - padding, bounds.width + inset, bounds.height + inset);
    }
}
