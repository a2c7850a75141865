/*
 * Version 3 license data. version() returns 3, and dispatch inside the parent calls makes the key
 * end in "-3-app-validUntil", for example "...-3-app-0".
 */
package blob.license4;

import blob.devson.DevsonObject;

public final class LicenseDataV3 extends LicenseDataV2 {

    @Override
    public LicenseData copy() {
        DevsonObject devonObject = new DevsonObject();
        writeTo(devonObject);
        LicenseData data = new LicenseDataV3();
        data.readFrom(devonObject);
        return data;
    }

    @Override
    public int version() {
        return 3;
    }


    @Override
    public String toKey() {
        return super.toKey() + "-" + validUntil;
    }
}
