/*
 * Runnable that picks its action from kind. Kind 0 calls handleConnected on the target as a
 * launcher, and any other value calls finish on it as an app base. The target's type must
 * therefore match the kind given.
 */
package blob.pending;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object runnable;

    public DispatchRunnable(int i, Object target) {
        this.kind = i;
        this.runnable = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((org.dranevik.ms.android.MsAndroidLauncher) this.runnable).handleConnected();
                break;
            default:
                ((blob.backend.AndroidAppBase) this.runnable).finish();
                break;
        }
    }
}
