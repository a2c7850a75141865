/*
 * Sizes itself to eight label widths whatever space is offered, and lays out by placing the single
 * label inside a padding of 2 units across the content area.
 */
package blob.popup;

import blob.f0.Dimens;
import blob.layout4.PaddingLayout;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;

/**
 * Popup displaying message to user.
 */
public class MessagePopupMenu extends PopupMenu {
    public final TextLabel messageLabel;

    public MessagePopupMenu(ActivityNavigator navigator, String title, String message) {
        super(navigator);
        setTitle(title);
        messageLabel = new TextLabel(navigator, message);
        addChild(messageLabel);
    }

    @Override
    public final float computeWidth(float w, float h) {
        return Dimens.labelWidth * 8;
    }

    @Override
    public void layoutItems(float x, float y, float width, float height) {
        // A new PaddingLayout is built on every layout pass, so nothing carries over between
        // passes.
        PaddingLayout layout = new PaddingLayout(messageLabel);
        layout.setPadding(2 * Dimens.unit);
        layout.asLayout();
        layout.setBounds(x, y, width, height);
    }
}
