package androidx.core.graphics.drawable;

import android.graphics.drawable.Icon;

/**
 * Stand-in for androidx.core's IconCompat (Google's library is not served here): an icon given by
 * a resource (type 2) or wrapping a platform Icon (type -1).
 */
public class IconCompat {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_RESOURCE = 2;

    public int mType = TYPE_UNKNOWN;
    /** The platform Icon for type -1. */
    public Object mObj1;
    /** The resource id for type 2. */
    public int mInt1;

    public int getResId() {
        if (mType == TYPE_UNKNOWN) {
            return ((Icon) mObj1).getResId();
        }
        if (mType != TYPE_RESOURCE) {
            throw new IllegalStateException("called getResId() on " + this);
        }
        return mInt1;
    }

    public static final class Api28Impl {
        public static int getType(Object icon) {
            return ((Icon) icon).getType();
        }
    }
}
