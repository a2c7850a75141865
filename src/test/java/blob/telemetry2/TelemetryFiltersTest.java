package blob.telemetry2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TelemetryFiltersTest {
    @Test
    public void telemetryFilesAreKnownByPrefixAndKind() {
        assertTrue(new JsonFilter().accept(null, "telem-1.json"));
        assertFalse(new JsonFilter().accept(null, "telem-1.zip"));
        assertFalse(new JsonFilter().accept(null, "crash-1.json"));
        assertTrue(new ZipFilter().accept(null, "telem-1.zip"));
        assertFalse(new ZipFilter().accept(null, "telem-1.ZIP"));
        assertTrue(new TelemetryFilter().accept(null, "telem-1.zip"));
        assertTrue(new TelemetryFilter().accept(null, "telem-1.json"));
        assertFalse(new TelemetryFilter().accept(null, "x-telem-1.json"));
        assertTrue(new TelemetryNameFilter().accept("telem-2.json"));
        assertFalse(new TelemetryNameFilter().accept("crash-2.txt"));
    }
}
