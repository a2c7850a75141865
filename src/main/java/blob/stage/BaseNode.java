package blob.stage;

/**
 * A node of an actor's action tree. reset returns a node to its first state, as pooling needs, by
 * releasing it; the other hooks do nothing unless a node overrides them.
 */
public abstract class BaseNode {
    public void release() {
    }

    public void finish() {
    }

    public void complete() {
    }

    public void reset() {
        release();
    }

    /**
     * The class name, so a composite prints as "CompositeNode(x, y)".
     */
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
