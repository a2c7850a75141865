/*
 * Holds license fields and moves them to and from a DevsonObject. copy round-trips through a fresh
 * object, and version(), -1 here, is overridden by subclasses to tag the written data and extend
 * the key.
 */
package blob.license4;

import android.util.Base64;
import blob.devson.DevsonObject;

public class LicenseData {
    // Common fields available in all versions
    public String name, app, reference, email, feature;
    public String hwid, oldHwid, uid, deviceName;
    public long validUntil = 0;
    public byte[] signature;

    public int version() {
        return -1;
    }

    /**
     * Copies by writing into a new DevsonObject and reading back, so only fields handled by
     * writeTo and readFrom carry over. Subclasses override it to build their own type.
     */
    public LicenseData copy(){
        DevsonObject devonObject = new DevsonObject();
        writeTo(devonObject);
        LicenseData data = new LicenseData();
        data.readFrom(devonObject);
        return data;
    }

    public final void readFrom(DevsonObject devonObject) {
        name = devonObject.getString("name", null);
        app = devonObject.getString("app", null);
        reference = devonObject.getString("reference", null);
        email = devonObject.getString("email", null);
        feature = devonObject.getString("feature", null);

        final String signatureString = devonObject.getString("signature", null);
        // Base64 flag 8 is Android's URL_SAFE, and a missing entry leaves the array null.
        signature = signatureString == null ? null : Base64.decode(signatureString, 8);


        hwid = devonObject.getString("hwid", null);
        oldHwid = devonObject.getString("oldHwid", null);
        uid = devonObject.getString("uid", null);
        deviceName = devonObject.getString("deviceName", null);
        validUntil = devonObject.getLong("validUntil");
    }


    public final void writeTo(DevsonObject devonObject) {
        devonObject.putString("name", name);
        devonObject.putString("app", app);
        devonObject.putString("reference", reference);
        devonObject.putString("email", email);
        devonObject.putString("feature", feature);
        devonObject.putString("uid", uid);
        devonObject.putLong("validUntil", validUntil);

        // Optional fields are written only when set, and readFrom's null defaults give them back
        // as null.
        if (deviceName != null) {
            devonObject.putString("deviceName", deviceName);
        }
        if (hwid != null) {
            devonObject.putString("hwid", hwid);
        }

        if(oldHwid != null){
            devonObject.putString("oldHwid", oldHwid);
        }
        // Flag 11 combines URL_SAFE, NO_WRAP and NO_PADDING.
        devonObject.putString("signature", Base64.encodeToString(signature, 11));
        devonObject.putInt(version(), "v");
    }


    /**
     * Joins the fields with dashes and appends the version only when it is positive, so the base
     * class (-1) gets no suffix. For example, reference r, name n, email e, feature f and uid u
     * give "r-n-e-f-u", and a null field appears as "null".
     */
    public String toKey() {
        final String key = reference + "-" + name + "-" + email + "-" + feature + "-" + uid;
        final int version = version();
        return version > 0 ? key + "-" + version : key;
    }

}
