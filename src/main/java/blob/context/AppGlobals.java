/*
 * Keeps an application Context and a cached Boolean in mutable statics.
 */
package blob.context;

import android.content.Context;

public final class AppGlobals {
    public static Context appContext;

    public static Boolean cachedFlag;
}
