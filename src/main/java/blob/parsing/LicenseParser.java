package blob.parsing;

import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.license4.LicenseData;
import blob.license4.LicenseDataV2;
import blob.license4.LicenseDataV3;
import lombok.SneakyThrows;

/**
 * Reads a licence token: the devson text that LicenseData.writeTo writes (SceneStore.serialize
 * sends it, the licence server sends it back signed). The "v" entry picks the format: 3 and 2
 * give the newer formats, a missing or other value the base one. Parsing checks nothing: the
 * signature, hardware id, app type and expiry are checked by TokenValidator and LicenseManager.
 */
public final class LicenseParser {
    private LicenseParser() {
    }

    /**
     * Text that is no devson group gives a LicenseData with no fields set, which never passes
     * validation, since it carries no signature.
     */
    @SneakyThrows
    public static LicenseData parse(String token) {
        DevsonObject object = new Devson().parse(token);
        if (object == null) {
            return new LicenseData();
        }
        LicenseData data;
        switch (object.getInt(-1, "v")) {
            case 3:
                data = new LicenseDataV3();
                break;
            case 2:
                data = new LicenseDataV2();
                break;
            default:
                data = new LicenseData();
                break;
        }
        data.readFrom(object);
        return data;
    }
}
