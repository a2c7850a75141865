/*
 * Mirrors a string path slot as a held value in one of two forms: the last segment only, or the
 * full path. The holder subscribes to the source only while it has listeners, and on each source
 * change it re-reads the source and stores the formatted form. Writes go to the source first and
 * then to the holder.
 */
package blob.binding4;

import blob.pref.ValueHolder;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class PathProperty extends ValueHolder<String> implements Callback{
    public final Slot<String> source;
    public final boolean lastSegmentOnly;

    public PathProperty(Slot<String> source, boolean lastSegmentOnly) {
        super("");
        this.source = source;
        this.lastSegmentOnly = lastSegmentOnly;
        String value = source.get();
        super.set(get(), this);
    }

    // Either the last path segment, or the whole path with one leading and no trailing slash.
    @Override
    public final String get() {
        String v = source.get();
        if( lastSegmentOnly ) {
            String[] segments = v.split("/");
            // split drops trailing empty strings, so "a/b/" gives "b", and "/" splits into
            // nothing, hence the empty result.
            if( segments.length == 0 ) return "";
            String last = segments[segments.length-1];
            return last;
        }
        if( ! v.startsWith("/") ) v = "/" + v;
        // E.g. "a/b/" becomes "/a/b", while "/" stays "/" because the length check keeps a lone
        // slash.
        return v.endsWith("/") && v.length() > 1 ? v.substring(0, v.length()-1) : v;
    }

    @Override
    public final void set(String _path, Object src) {
        String path = _path;
        // A src of this means the value already came from the source, so it is not written back;
        // the holder stores the path as given.
        if( src != this ) source.set(path, this);
        super.set(path, src);
    }

    @Override
    public final void addListener(Callback listener) {
        // The first listener starts the source subscription and refreshes the stored value, which
        // may be stale while unsubscribed.
        if( listeners.size() == 0 ) {
            source.addListener(this);
            String value = source.get();
            super.set(get(), this);
        }
        super.addListener(listener);
    }

    @Override
    public final void removeListener(Callback listener) {
        super.removeListener(listener);
        // Removing the last listener also ends the source subscription.
        if( listeners.size() == 0 ) source.removeListener(this);
    }

    @Override
    public final void clearListeners() {
        super.clearListeners();
        source.removeListener(this);
    }

    @Override
    public final void onValueChanged(Object value, Object src) {
        super.set(get(), this);
    }
}
