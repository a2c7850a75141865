/*
 * Handler subclass whose constructors hand the given Looper, and optionally a callback, to
 * Handler, so messages run on that looper.
 */
package blob.compat2;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {

    public MainHandler(Looper looper) {
        super(looper);
        Looper.getMainLooper();
    }

    public MainHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
