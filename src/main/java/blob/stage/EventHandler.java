package blob.stage;

/**
 * Listener notified when an actor fires an event.
 */
public interface EventHandler {
    /**
     * Called with no arguments by Actor.fire, which ignores the result.
     */
    boolean handle();
}
