package blob.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.license4.LicenseData;
import blob.license4.LicenseDataV2;
import blob.license4.LicenseDataV3;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Licence token parsing: the "v" entry picks the format, text that is no token stays unsigned. */
@RunWith(RobolectricTestRunner.class)
public class LicenseParserTest {
    private static String token(Integer version) {
        DevsonObject object = new DevsonObject();
        object.putString("uid", "console");
        object.putString("feature", "mixer");
        object.putString("hwid", "device");
        object.putLong("validUntil", 1234L);
        if (version != null) {
            object.putInt(version, "v");
        }
        return new Devson().writeToString(object);
    }

    @Test
    public void versionEntryPicksTheFormatAndFieldsAreRead() {
        LicenseData v3 = LicenseParser.parse(token(3));
        assertSame(LicenseDataV3.class, v3.getClass());
        assertEquals("console", v3.uid);
        assertEquals("mixer", v3.feature);
        assertEquals("device", v3.hwid);
        assertEquals(1234L, v3.validUntil);
        assertNull(v3.signature);

        assertSame(LicenseDataV2.class, LicenseParser.parse(token(2)).getClass());
        assertSame(LicenseData.class, LicenseParser.parse(token(7)).getClass());
        assertSame(LicenseData.class, LicenseParser.parse(token(null)).getClass());
    }

    @Test
    public void textThatIsNoTokenGivesUnsignedEmptyData() {
        for (String text : new String[]{"", "not a licence"}) {
            LicenseData data = LicenseParser.parse(text);
            assertNull(data.signature);
            assertNull(data.uid);
            assertNull(data.feature);
            assertEquals(0L, data.validUntil);
        }
    }
}
