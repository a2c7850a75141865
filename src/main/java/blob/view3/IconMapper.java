/*
 * Wraps an integer slot and, when read, turns its value into one of five fixed codes. It uses a
 * separate code table depending on the secondary flag given at construction. Before matching, the
 * value is run through the source slot's own parameter, while the parameter this mapper reports is
 * a new named linear curve.
 */
package blob.view3;

import blob.binding7.Slot;
import blob.param.curve.NamedLinearCurve;
import blob.param4.Parameter2;
import blob.wing.ForwardingSource;

/**
 * Maps the source's type value to a fixed code, with separate codes for the
 * primary and the secondary side.
 */
public final class IconMapper extends ForwardingSource {
    public final boolean secondary;
    /**
     * Taken from the source slot at construction and used only to convert raw values in
     * fromSource.
     */
    public final Parameter2 scale;

    public IconMapper(Slot<Integer> source, boolean forSecond) {
        super(source);
        secondary = forSecond;
        scale = source.getParameter();
    }

    @Override
    public final Parameter2 getParameter() {
        return new NamedLinearCurve("");
    }

    @Override
    public final Object fromSource(Object value) {
        // The raw integer goes through toLinear and then denormalize on the source's parameter,
        // and the result is truncated to an int before matching.
        int index = (int) scale.denormalize(scale.toLinear((float) ((Integer) value).intValue()));

        if (secondary) {
            // The secondary table maps 62 to 9, 63 to 10, 64 to 18 and 65 to 8. Any other index,
            // including a negative one, falls through to 7.
            switch (index) {
                case 62:
                    return 9;
                case 63:
                    return 10;
                case 64:
                    return 18;
                case 65:
                    return 8;
                default:
                    return 7;
            }
        }
        else {
            // The primary table maps 62 to 13, 63 to 14, 64 to 17 and 65 to 12. Any other index
            // gives 11.
            switch (index) {
                case 62:
                    return 13;
                case 63:
                    return 14;
                case 64:
                    return 17;
                case 65:
                    return 12;
                default:
                    return 11;
            }
        }
    }

    @Override
    public final Object toSource(Object value) {
        Integer targetValue = (Integer) value;
        return (Integer) source.get();
    }
}
