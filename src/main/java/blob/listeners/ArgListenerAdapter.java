package blob.listeners;

import blob.layouts.LayoutsScreen;

/**
 * Popup listener that hands its two arguments to the job its kind picks. LayoutsScreen gives kind 6
 * for the settings dialog of a duplicated layout: first is the screen, second the copy, which the
 * manager already holds. When the dialog closes, the screen's panel, when built, is refreshed, so
 * the copy shows under the name the dialog gave it.
 */
public final class ArgListenerAdapter implements EnableListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ArgListenerAdapter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * BasePopup passes true when it is dismissed and false when a drag outside it is reset.
     */
    @Override
    public void onEnable(boolean enabled) {
        if (!enabled) {
            return;
        }
        LayoutsScreen screen = (LayoutsScreen) first;
        if (screen.panel != null) {
            screen.panel.refreshLayouts(screen.layouts);
        }
    }
}
