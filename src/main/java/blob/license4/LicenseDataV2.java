/*
 * Version 2 license data. copy keeps the V2 type and version() returns 2, so the key is the base
 * key, then "-2", then "-" and the app field.
 */
package blob.license4;

import blob.devson.DevsonObject;

public class LicenseDataV2 extends LicenseData {

    @Override
    public LicenseData copy() {
        DevsonObject devonObject = new DevsonObject();
        writeTo(devonObject);
        LicenseData data = new LicenseDataV2();
        data.readFrom(devonObject);
        return data;
    }

    @Override
    public int version() {
        return 2;
    }


    @Override
    public String toKey() {
        return super.toKey() + "-" + app;
    }
}
