package blob.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionTest {
    @Test
    public void firmwareTextIsParsedAndCompared() {
        Version firmware = Version.parse(2, 10, " 1.20.5");
        assertArrayEquals(new int[]{1, 20}, firmware.parts);
        assertEquals("1.20", firmware.format());

        assertEquals(-1, firmware.compare(new Version(1, 3)));
        assertEquals(1, firmware.compare(new Version(2, 0)));
        assertEquals(0, firmware.compare(new Version(1, 20)));
        // trailing zeros are ignored, any other extra part decides
        assertEquals(0, firmware.compare(new Version(1, 20, 0)));
        assertEquals(1, firmware.compare(new Version(1, 20, 0, 1)));
        assertEquals(-1, new Version(1, 20, 1).compare(firmware));
        assertEquals(0, new Version(1, 20, 0).compare(firmware));

        firmware.precision = 1;
        assertEquals(0, firmware.compare(new Version(1, 20, 1)));
    }

    @Test
    public void textThatIsNoVersionFallsBackToOneZero() {
        Version version = Version.parse(3, 10, "beta 2");
        assertArrayEquals(new int[]{1, 0}, version.parts);
        assertEquals("beta2", version.label);
    }

    @Test
    public void hexVersionsAndDifferences() {
        Version parsed = Version.parse(2, 16, "1.A");
        assertArrayEquals(new int[]{1, 10}, parsed.parts);
        assertEquals("1.A", new Version.HexVersion(parsed.parts).format());
        assertArrayEquals(new int[]{0, 2}, new Version(1, 5, 2).diff(new Version(1, 3)));

        parsed.cached = "v1";
        assertEquals("v1", parsed.format());
    }
}
