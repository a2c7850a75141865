/*
 * Holds window layout for JSON: a map from string keys to each window's geometry and state, plus
 * two booleans for the channel processing and metering windows, both false by default.
 */
package org.dranevik.mixingstation.gdx.theater.core;

import codeBlob.json.JsonValue;
import codeBlob.jsonmapping.JsonName;

import java.util.HashMap;
import java.util.Map;

public class WindowSettings {
    @JsonName("windows")
    public Map<String, WindowState> windows = new HashMap<>();

    public static class WindowState {
        @JsonName("x")
        public int x;
        @JsonName("y")
        public int y;
        @JsonName("width")
        public int width;
        @JsonName("height")
        public int height;
        @JsonName("maximized")
        public boolean maximized;
        @JsonName("fullscreen")
        public boolean fullscreen;
        @JsonName("activityId")
        public int activityId;
        @JsonName("activityState")
        public JsonValue activityState;
        @JsonName("opened")
        public boolean opened = true;
    }

    @JsonName("channelProcessingWindow")
    public boolean channelProcessingWindow = false;

    @JsonName("meteringWindow")
    public boolean meteringWindow = false;
}
