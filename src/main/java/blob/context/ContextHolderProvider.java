/*
 * Hands out one shared ContextHolder, built on the first getHolder call and reused by every later
 * call.
 */
package blob.context;

import android.content.Context;

public final class ContextHolderProvider {
    public static final ContextHolderProvider INSTANCE = new ContextHolderProvider();

    public ContextHolder holder;

    public ContextHolderProvider() {
        holder = null;
    }

    // Lazily creates the shared holder, preferring the application context
    public static ContextHolder getHolder(Context context) {
        // Locking INSTANCE means concurrent first calls build only one holder; later calls get
        // that holder back and ignore their context argument.
        synchronized (INSTANCE) {
            if (INSTANCE.holder == null) {
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                INSTANCE.holder = new ContextHolder(appContext);
            }
            return INSTANCE.holder;
        }
    }
}
