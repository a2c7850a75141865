/*
 * Packs a color into one int with red in the low byte, then green, then blue, and alpha in the top
 * byte; the factories convert other channel orders into that layout and the accessors unpack it.
 */
package org.dranevik.data.paint;

import blob.annotations2.FieldBinding;

public class Color {
    public static Color fromAbgrInt(int value) {
        Color color = new Color();
        color.abgrValue = value;
        return color;
    }

    public static Color fromRgb(int r, int g, int b) {
        Color color = new Color();
        int alpha = 0xFF;
        // Components are not masked, so each must be 0..255; fromRgb(255, 0, 0) gives 0xFF0000FF.
        color.abgrValue = r |  g << 8 | b << 16 | alpha << 24;
        return color;
    }

    public static Color fromRgbaComponents(int alpha, int red, int green, int blue) {
        Color color = new Color();
        color.abgrValue = alpha << 24 | blue << 16 | green << 8 | red;
        return color;
    }

    public static Color fromArgbInt(int value) {
        Color color = new Color();
        // Swaps the red and blue bytes and forces alpha to 255, so 0x80112233 becomes 0xFF332211.
        color.abgrValue = (value >> 16 & 0xFF | 0xFF << 8 & value | (value & 0xFF) << 16 | 0xFF << 24);
        return color;
    }

    public static Color fromRgbaInt(int value) {
        Color color = new Color();
        // Moves the low byte to alpha and the top three bytes to red, green and blue, so
        // 0x11223344 becomes 0x44332211.
        color.abgrValue = (value & 0xFF) << 24 | (value >> 24 & 0xFF | 0xFF << 8 & (value >> 8) | ((value >> 8) & 0xFF) << 16);
        return color;
    }

    @FieldBinding("abgr")
    public int abgrValue;

    public final int alpha() {
        return this.abgrValue >> 24 & 0xFF;
    }

    public final int blue() {
        return this.abgrValue >> 16 & 0xFF;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Color)) {
            return false;
        } else {
            return ((Color) obj).abgrValue == this.abgrValue;
        }
    }

    @Override
    public final int hashCode() {
        return this.abgrValue;
    }

    public final int green() {
        return this.abgrValue >> 8 & 0xFF;
    }

    public final int red() {
        return this.abgrValue & 0xFF;
    }

    public final void setAlpha(int newAlpha) {
        // Shifting by 24 keeps only the low eight bits of newAlpha, and the three color bytes are
        // preserved.
        this.abgrValue = this.abgrValue & 0xFFFFFF | newAlpha << 24;
    }

    @Override
    public final String toString() {
        return "" + this.alpha() + " " + this.red() + " " + this.green() + " " + this.blue();
    }
}
