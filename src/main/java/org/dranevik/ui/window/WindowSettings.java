/*
 * Stores window layout settings: a map from a string key to each window's WindowState, plus two
 * on/off switches that start false. Each WindowState records which activity it shows with its
 * saved state, its size and position, and whether it is fullscreen or maximized.
 */
package org.dranevik.ui.window;

import blob.devson.DevsonObject;
import blob.annotations2.FieldBinding;

import java.util.HashMap;
import java.util.Map;

public class WindowSettings {

    @FieldBinding("windows")
    public         Map<String, WindowState> windows                  = new HashMap<>();
    @FieldBinding("channelProcessingWindow")
    public         boolean                  channelProcessingWindow  = false;
    @FieldBinding("meteringWindow")
    public         boolean                  meteringWindow           = false;


    public static class WindowState {

        @FieldBinding("activityId")
        public int activityId;

        @FieldBinding("activityState")
        public DevsonObject activityState;

        @FieldBinding("fullscreen")
        public boolean fullscreen;
        @FieldBinding("maximized")
        public boolean maximized;

        @FieldBinding("width")
        public int width;
        @FieldBinding("height")
        public int height;

        @FieldBinding("x")
        public int x;
        @FieldBinding("y")
        public int y;

        /**
         * A newly created state counts as opened until it is set otherwise.
         */
        @FieldBinding("opened")
        public boolean opened = true;
    }
}
