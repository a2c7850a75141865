package blob.colors;

/**
 * Mutable RGBA colour with float channels from 0 to 1. A new colour is transparent black.
 */
public final class Color2 {
    /** Opaque white, the fill of textures that only carry a shader's output. */
    public static final Color2 DEFAULT = new Color2(1.0F, 1.0F, 1.0F, 1.0F);

    public float red, green, blue, alpha;

    public Color2() {
    }

    public Color2(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /**
     * Packs the channels into an RGBA8888 int, red in the top byte, as Pixmap.setColor(int) takes
     * it. Channels outside 0 to 1 are clamped.
     */
    public static int pack(float red, float green, float blue, float alpha) {
        return (toByte(red) << 24) | (toByte(green) << 16) | (toByte(blue) << 8) | toByte(alpha);
    }

    private static int toByte(float channel) {
        return (int) (Math.max(0.0F, Math.min(1.0F, channel)) * 255.0F);
    }
}
