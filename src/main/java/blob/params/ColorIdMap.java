package blob.params;

/**
 * Ids of the colour options: the palette, the default colour and each colour by index. As the
 * console's state table (createState, read as a KeyResolver by the graphic EQ) the palette id is
 * the selected view, the default id the enable flag and the colour ids the band levels; the table
 * has no parametric bands, so their codes stay 0.
 */
public abstract class ColorIdMap extends OffsetCodesBase {
    public abstract int paletteId();
    public abstract int defaultId();
    public abstract int colorId(int i);

    @Override
    public final int getBaseCode() {
        return paletteId();
    }

    @Override
    public final int getEnabledKey() {
        return defaultId();
    }

    @Override
    public final int getOffset(int index) {
        return colorId(index);
    }
}
