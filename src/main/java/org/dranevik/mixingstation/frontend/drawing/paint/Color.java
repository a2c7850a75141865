/*
 * Stores one color as an int with alpha, blue, green and red bytes from high to low, serialized
 * under the abgr key; factories pack channels, getters unpack them, and darken and setAlpha
 * rewrite the value in place.
 */
package org.dranevik.mixingstation.frontend.drawing.paint;

import codeBlob.jsonmapping.JsonName;

public class Color {
    @JsonName("abgr")
    public int packed;

    public static Color fromInt (int abgr) {
        Color color = new Color();
        color.packed = abgr;
        return color;
    }

    public static Color fromRgb (int r, int g, int b) {
        Color color = new Color();
        int alpha = 255;
        // Components must be 0 to 255 since none is masked; fromRgb(255, 0, 0) gives 0xFF0000FF.
        color.packed = alpha << 24 | (b << 16) | (g << 8) | r;
        return color;
    }

    public static Color fromComponents (int alpha, int r, int g, int b) {
        Color color = new Color();
        color.packed = alpha << 24 | (b << 16) | (g << 8) | r;
        return color;
    }

    public final int getRed () {
        // Red occupies the low byte in the abgr layout.
        return this.packed & 0xFF;
    }

    public final int getGreen () {
        // The mask drops sign bits that the arithmetic shift carries down from alpha.
        return ((int) this.packed >> 8) & 0xFF;
    }

    /** Returns the perceived brightness of this color, computed as
     * sqrt((0.299*R)^2 + (0.587*G)^2 + (0.114*B)^2).
     */
    public final double getBrightness () {
        return Math.sqrt(
                Math.pow(0.299 * getRed(), 2)
                + Math.pow(0.587 * getGreen(), 2) +
                 Math.pow(0.114 * (int) ((this.packed >> 16) & 0xFF), 2));
    }

    public final Color copy () {
        Color color = new Color();
        color.packed = this.packed;
        return color;
    }

    /** Scales the color channels to 40% and makes the color fully opaque. */
    public final void darken () {
        // A channel of 200 becomes round(80.0) = 80.
        int blue = Math.round(((this.packed >> 16) & 0xFF) * 0.4f);
        int green = Math.round((int) getGreen() * 0.4f);
        int red = Math.round((int) getRed() * 0.4f);
        int FF = 255;
        this.packed = (FF << 24) | (blue << 16) | (green << 8) | red;
    }

    public final void setAlpha (int alpha) {
        // The low 24 bits keep blue, green and red; only the top byte is replaced.
        this.packed = (this.packed & 0x00FFFFFF) | (alpha << 24);
    }
}
