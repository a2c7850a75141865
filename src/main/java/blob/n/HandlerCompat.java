package blob.n;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler helpers for API 28 and later.
 */
public final class HandlerCompat {

    /**
     * A handler on the looper whose messages are asynchronous, so they are not held back by sync
     * barriers.
     */
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
