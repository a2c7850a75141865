/*
 * Telemetry record of a context, a type, a creation time in epoch milliseconds and an optional map
 * of string data. The two-argument constructor stamps the time.
 */
package org.dranevik.mixingstation.telemetry;

import blob.annotations2.FieldBinding;

import java.util.HashMap;
import java.util.Map;

public class TelemetryEvent {

    @FieldBinding("ts")
    public long timestamp;

    @FieldBinding("context")
    public String context;

    @FieldBinding("type")
    public String type;

    @FieldBinding("data")
    public Map<String, String> data;

    public TelemetryEvent(String context, String type) {
        this.context = context;
        this.type = type;
        this.timestamp = System.currentTimeMillis();
    }

    public final void addData(String key, String value) {
        // data stays null until the first addData, and a repeated key overwrites the earlier
        // value.
        if (data == null) {
            data = new HashMap<>();
        }

        data.put(key, value);

    }

    /**
     * Leaves every field at its default: timestamp 0 and data null.
     */
    public TelemetryEvent() {
    }

}
