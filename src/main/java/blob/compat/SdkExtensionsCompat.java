package blob.compat;

import android.os.Build;
import android.os.ext.SdkExtensions;

/**
 * Reads the platform's SDK extension versions, which API 30 added.
 */
public final class SdkExtensionsCompat {
    /**
     * The version of the R extension, which tells whether features backported to API 30 (such as
     * the photo picker, from version 2) are there. Callers check for API 30 first.
     */
    public static int getRExtensionVersion() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }
}
