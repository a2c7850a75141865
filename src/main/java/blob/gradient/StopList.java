/*
 * Holds an array of color stops, each a Color paired with a float position; the constructor keeps
 * the given array itself, neither copied nor sorted.
 */
package blob.gradient;

import org.dranevik.data.paint.Color;

public final class StopList {
    public final Stop[] stops;

    public StopList(Stop[] stops) {
        this.stops = stops;
    }

    public static final class Stop {
        public final Color color;
        public final float position;

        public Stop(Color color, float position) {
            this.color = color;
            this.position = position;
        }
    }
}
