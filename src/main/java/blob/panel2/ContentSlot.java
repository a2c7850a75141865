/*
 * Holds one swappable widget; setContent unbinds and disposes the previous delegate, then fits the
 * new one to the slot's bounds once the slot has a width.
 */
package blob.panel2;

import blob.tabs.DelegatingWidget;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class ContentSlot
        extends DelegatingWidget<Widget> {
    public ContentSlot(ActivityNavigator navigator, Widget initial) {
        super(navigator, initial);
    }

    /// Replaces the active content and disposes the previous subtree.
    public final void setContent(Widget content) {
        this.delegate.getRoot();
        this.delegate.disposeAll();
        this.delegate = content;
        if (this.boundsWidth > 0.0f) {
            content.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        }
    }
}
