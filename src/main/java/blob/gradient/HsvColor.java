/*
 * Converts between an RGB Color and hue, saturation and value, each produced by fromColor as a
 * float from 0 to 1, with hue as a fraction of a full turn.
 */
package blob.gradient;

import org.dranevik.data.paint.Color;

public final class HsvColor {
    public float hue;
    public float saturation;
    public float value;

    public HsvColor(float hue, float saturation, float value) {
        this.hue = hue;
        this.saturation = saturation;
        this.value = value;
    }

    public static HsvColor fromColor(Color color) {
        float red = color.red() / 255f;
        float green = color.green() / 255f;
        float blue = color.blue() / 255f;

        float max = Math.max(red, Math.max(green, blue));
        float min = Math.min(red, Math.min(green, blue));
        float chroma = max - min;

        // Black returns all zeros here, which also avoids dividing by a zero max below.
        if (max == 0) return new HsvColor(0, 0, 0);

        float hue = 0;
        // Grays have zero chroma and keep hue 0. Pure green (0,255,0) gives 2, which becomes 120
        // degrees and is stored as 1/3.
        if (chroma != 0) {
            if (red == max) hue = (green - blue) / chroma;
            else if (green == max) hue = 2 + (blue - red) / chroma;
            else hue = 4 + (red - green) / chroma;
        }
        hue *= 60;
        if (hue < 0) hue += 360;

        float saturation = chroma / max;
        float value = max;

        return new HsvColor(hue / 360f, saturation, value);
    }

    public Color toColor() {
        double r, g, b;
        // Hue 1.0 gives index 6, which % 6 wraps to the red case. Hue 0.5 gives index 3 and f 0,
        // so full saturation and value give cyan (0,255,255). An index with a negative remainder,
        // such as the -1 from hue -0.1, falls to the default and gives black.
        int index = (int) Math.floor(hue * 6);
        double f = hue * 6 - index;
        double p = value * (1 - saturation);
        double q = value * (1 - saturation * f);
        double t = value * (1 - (1 - f) * saturation);
        switch (index % 6) {
            case 0: r = value; g = t; b = p; break;
            case 1: r = q; g = value; b = p; break;
            case 2: r = p; g = value; b = t; break;
            case 3: r = p; g = q; b = value; break;
            case 4: r = t; g = p; b = value; break;
            case 5: r = value; g = p; b = q; break;
            default: r = g = b = 0; break;
        }
        return Color.fromRgb(
                (int) Math.round(r * 255),
                (int) Math.round(g * 255),
                (int) Math.round(b * 255));
    }
}
