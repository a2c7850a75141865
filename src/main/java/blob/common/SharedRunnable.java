package blob.common;

import org.dranevik.mixingstation.telemetry.Telemetry;

/**
 * A job run on its own thread, picked by kind. Kind 9 flushes the Telemetry given as target.
 */
public final class SharedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SharedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9:
                ((Telemetry) target).flush();
                break;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
