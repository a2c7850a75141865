package blob.palette2;

import org.dranevik.data.paint.Color;

/**
 * Only holds a colour field; the static block runs once, when the class is first initialised.
 */
public abstract class Palette {
    public Color color;

    // Creates the standard colours; the results are not kept
    static {
        Color.fromRgb(46, 46, 46);
        Color.fromRgb(220, 220, 220);
        Color.fromRgb(211, 41, 41);
        Color.fromRgb(65, 221, 41);
        Color.fromRgb(41, 101, 211);
        Color.fromRgb(246, 239, 75);
        Color.fromRgb(229, 101, 216);
        Color.fromRgb(41, 211, 197);
        Color.fromRgb(255, 255, 255);
        Color.fromRgb(0, 0, 0);
    }
}
