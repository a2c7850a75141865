package blob.confirm;

import blob.layouts.LayoutsScreen;
import blob.listeners.IntListener;

import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;

/**
 * Runs a removal once its dialog is confirmed. LayoutsScreen gives kind 3: the layout in second is
 * taken out of the layouts of the screen in first, and the screen's panel, when built, is
 * refreshed.
 */
public final class ConfirmAdapter implements IntListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ConfirmAdapter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onIntChanged(int which) {
        LayoutsScreen screen = (LayoutsScreen) first;
        screen.layouts.layouts.remove((CustomLayout) second);
        if (screen.panel != null) {
            screen.panel.refreshLayouts(screen.layouts);
        }
    }
}
