package blob.effects22;

import blob.equalizer3.GraphicEq;

/**
 * GraphicEq over a float array. PanelBuilder seeds it with GraphicEq.DEFAULT.
 */
public final class FloatSeries extends GraphicEq {
    public FloatSeries(float[] values) {
        super(values);
    }
}
