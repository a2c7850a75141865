package blob.session;

import blob.menu.MenuActions;

/**
 * Passes key presses and releases to one handler: a press is accepted when the handler takes it.
 */
public final class KeyFilter {
    public final MenuActions.Handler2 handler;

    public KeyFilter(MenuActions.Handler2 handler) {
        this.handler = handler;
    }

    public boolean accepts(int key) {
        return handler.handle(key, true);
    }

    public void release(int key) {
        handler.handle(key, false);
    }
}
