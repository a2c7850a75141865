package org.dranevik.mixingstation.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TelemetryEventTest {
    @Test
    public void dataMapAppearsOnFirstEntryAndKeepsTheLastValue() {
        TelemetryEvent event = new TelemetryEvent("app", "start");
        assertNull(event.data);
        event.addData("mixer", "a");
        event.addData("mixer", "b");
        assertEquals(1, event.data.size());
        assertEquals("b", event.data.get("mixer"));
    }
}
