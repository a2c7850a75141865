/*
 * Derives two device descriptors: a hashed, URL-safe form of the Android ID and a readable
 * brand-and-product name. The hash is SHA-256 over the ID's UTF-8 bytes, so callers get a digest
 * rather than the raw ID.
 */
package blob.launcher;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import android.util.Base64;
import blob.fxpanel.ObjectFactory;
import blob.failure.NamedItem;
import blob.failure.Tagged;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceIdentity implements Tagged {
    public final Context context;

    public DeviceIdentity(Context context2) {
        this.context = context2;
    }

    /**
     * The same ID gives the same string on each call; the 32-byte digest encodes to 43 characters
     * because padding is dropped.
     */
    public final String hashedAndroidId() throws NamedItem {
        try {
            String string = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            byte[] digest;
            try {
                digest = instance.digest(string.getBytes("utf-8"));
            } catch (UnsupportedEncodingException unused) {
                // The encoding failure becomes NoSuchAlgorithmException, so a single catch turns
                // both into NamedItem.
                throw new NoSuchAlgorithmException("Invalid encoding");
            }
            // 11 is URL_SAFE | NO_WRAP | NO_PADDING.
            return Base64.encodeToString(digest, 11);
        } catch (NoSuchAlgorithmException e) {
            throw sneakyThrow(new NamedItem(e.getMessage()));
        }
    }

    /**
     * Uses MANUFACTURER when BRAND is null, then appends PRODUCT, or MODEL when PRODUCT is null;
     * brand b and product p give "b p".
     */
    public final String deviceName() {
        String str = Build.BRAND;
        if (str == null) {
            str = Build.MANUFACTURER;
        }
        String str2 = Build.PRODUCT;
        if (str2 != null) {
            return str + " " + str2;
        }
        return ObjectFactory.builderOf(str, " ").append(Build.MODEL).toString();
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the checked exception escape, and the RuntimeException return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
