/*
 * Holds the eleven color names, ending with OFF, in a channel type that passes no factory to its
 * base.
 */
package blob.strips3;

import blob.dynamics2.ChannelSection;
import blob.dynamics2.FactoryChannel;
import blob.strips4.ChannelStrip;

public final class ColorPalette extends FactoryChannel<ChannelSection, ChannelStrip<?>> {

    public static final String[] colorNames =
            {"Purple", "Pink", "Red", "Orange", "Yellow", "Blue", "SkyBlue", "Green", "LtGreen", "White", "OFF"};

    protected ColorPalette() {
        super(null);
    }
}
