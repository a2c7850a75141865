package blob.session;

import blob.menu.MenuActions;

import com.badlogic.gdx.Input.Keys;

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

    /** Handler of the Ctrl-aware form: each press arrives with whether a Ctrl key is held. */
    public interface Handler2 {
        boolean onKey(int keyCode, boolean control);
    }

    public Handler2 keyHandler;
    public boolean control;

    public KeyFilter(Handler2 keyHandler) {
        this.handler = null;
        this.keyHandler = keyHandler;
    }

    /** Ctrl presses are tracked, not passed on; any other press goes to the handler. */
    public boolean keyDown(int key) {
        if (key == Keys.CONTROL_LEFT || key == Keys.CONTROL_RIGHT) {
            control = true;
            return false;
        }
        return keyHandler.onKey(key, control);
    }

    public void keyUp(int key) {
        if (key == Keys.CONTROL_LEFT || key == Keys.CONTROL_RIGHT) {
            control = false;
        }
    }
}
