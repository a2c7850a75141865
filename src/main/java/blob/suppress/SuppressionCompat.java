/*
 * Adds a suppressed exception to another. It calls Throwable.addSuppressed directly unless the
 * Android SDK level is known to be below 19, in which case the inherited helper is used. The level
 * is read once by reflection; off Android, or on any error, it stays null, which selects the
 * direct call.
 */
package blob.suppress;

import blob.compat3.SuppressionHelper;

public class SuppressionCompat extends SuppressionHelper {

    @Override
    public final void addSuppressed(Throwable t, Throwable t1) {
        Integer sdkInt = SdkVersion.sdkInt;
        if (sdkInt != null && sdkInt < 19) {
            // Below SDK level 19 the base implementation is used.
            super.addSuppressed(t, t1);
            return;
        }

        t.addSuppressed(t1);
    }

    public static final class SdkVersion {
        public static final Integer sdkInt = getSdkVersion();

        private static Integer getSdkVersion() {
            Integer version = null;
            try {
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    version = (Integer) value;
                }
            } catch (Throwable e) {
            } finally {
                // Returning from finally discards any throwable raised by the lookup. Zero or
                // negative levels count as unknown.
                return version != null && version > 0 ? version : null;
            }
        }
    }

}
