/*
 * Reads six named colors (red, yellow and green, each with an on and an off variant) from a
 * stylesheet block and stores each in the packed float form that the batch renderer's colorBits
 * takes. BarGraph and RangeMeter call loadColors once in their constructors.
 */
package blob.meter4;

import blob.f0.Dimens;
import blob.css.Stylesheet;
import org.dranevik.data.paint.Color;

public final class ColorScheme
{
    /**
     * Each field holds 0 until loadColors has run.
     */
    public float yellowOn;
    public float yellowOff;
    public float greenOn;
    public float greenOff;
    public float redOn;
    public float redOff;

    public final void loadColors(Stylesheet.Block block)
    {
        final Color redOnRGBA = block.getColor("red-on-color");
        final Color redOffRGBA = block.getColor("red-off-color");

        final Color yellowOnRGBA = block.getColor("yellow-on-color");
        final Color yellowOffRGBA = block.getColor("yellow-off-color");

        final Color greenOnRGBA = block.getColor("green-on-color");
        final Color greenOffRGBA = block.getColor("green-off-color");

        final float redOn = Dimens.colorToFloat(redOnRGBA);
        final float redOff = Dimens.colorToFloat(redOffRGBA);
        final float yellowOn = Dimens.colorToFloat(yellowOnRGBA);
        final float yellowOff = Dimens.colorToFloat(yellowOffRGBA);
        final float greenOn = Dimens.colorToFloat(greenOnRGBA);
        final float greenOff = Dimens.colorToFloat(greenOffRGBA);

        this.redOn = redOn;
        this.redOff = redOff;

        this.yellowOn = yellowOn;
        this.yellowOff = yellowOff;

        this.greenOn = greenOn;
        this.greenOff = greenOff;
    }
}
