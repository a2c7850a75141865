/*
 * Holds packed float colours that StyledKnob.applyStyle fills from stylesheet blocks.
 */
package blob.dial;

public final class KnobPalette {
    public float knobStart;
    public float knobEnd;
    public float lineWidth;
    public float textAlpha;
    public float borderAlpha;
}
