package blob.launcher;

import android.window.OnBackInvokedDispatcher;

public final class BackCallbackRegistrar {
    public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, BackInvokedForwarder backInvokedForwarder) {
        // 1000000 is PRIORITY_OVERLAY, so this callback is asked before default-priority ones.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, backInvokedForwarder);
    }
}
