package blob.menu;

/**
 * Callbacks of menu and key actions.
 */
public final class MenuActions {
    /**
     * Receives a key or action id with whether it was pressed (true) or released (false), and
     * returns whether it handled it.
     */
    public interface Handler2 {
        boolean handle(int id, boolean pressed);
    }
}
