package blob.remote2;

/*
 * Code that the shrinker had merged into CallbackDispatcher and that nothing of the app calls: a library
 * copy (the open-helper factory of androidx sqlite, kind 5, implementing blob.z.c.c_2), whose only
 * caller is the left-out blob.f0.DimensLibraryCopies and whose configuration and helper types stand in
 * no file. It stays out of the build (README).
 */

import android.content.Context;
import blob.channel.ParamFactory;

final class CallbackDispatcherLibraryCopies {
    @Override
    public blob.z.c d(blob.z.c.b configuration) {
        Context appContext = (Context) target;
        String name = configuration.b;
        blob.z.c.a callback = configuration.c;
        // The name must be non-null and non-empty. If fail returns, the caller gets null.
        if (name != null && name.length() != 0) {
            return new blob.a0.c(appContext, name, callback, true, true);
        }
        ParamFactory.fail("Must set a non-null database name to a configuration that uses the no backup directory.");
        return null;
    }
}
