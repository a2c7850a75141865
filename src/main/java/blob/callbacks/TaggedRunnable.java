package blob.callbacks;

import blob.layout2.StateController;

/**
 * Runnable whose work depends on kind. Kind 5 is the customization screen's restored item editor:
 * target is the StateController, whose form is laid out again once the restored layout pass has
 * given it bounds.
 */
public final class TaggedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaggedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
                ((StateController) target).refreshState();
                break;
            default:
                break;
        }
    }
}
