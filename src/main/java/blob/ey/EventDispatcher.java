package blob.ey;

import blob.screen.ScreenView;
import blob.listeners.ItemListener;

// Forwards tap events to a screen view and owns a double-tap detector
public final class EventDispatcher implements ItemListener<Object> {
    public int x = 2;
    public int y = 2;

    /**
     * The detector reports double taps back to this dispatcher.
     */
    public final DoubleTapDetector detector = new DoubleTapDetector(this);
    public final ScreenView sink;

    public EventDispatcher(ScreenView screenView) {
        this.sink = screenView;
    }

    /**
     * Forwards the cookie and data unchanged to the screen's popup handler.
     */
    @Override
    public final void onItem(int cookie, Object data) {
        this.sink.onDoubleTapPopup(cookie, data);
    }
}
