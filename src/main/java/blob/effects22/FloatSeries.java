package blob.effects22;

import blob.equalizer3.SeriesBase;

/**
 * SeriesBase over a float array. PanelBuilder seeds it with SeriesBase.DEFAULT_VALUES.
 */
public final class FloatSeries extends SeriesBase {
    public FloatSeries(float[] values) {
        super(values);
    }
}
