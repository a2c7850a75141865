/*
 * Supplies two preset text-label ranges: 0 to 20 dB in 0.5 steps labelled Depth, or 0.5 to 16 in
 * 0.1 steps with a caller-given label.
 */
package blob.param;

import blob.param.curve.TextLabel;

public final class DepthParam extends TextLabel {

    public DepthParam() {
        super(0.0f, 20.0f, 0.5f, " dB", 1, "Depth", 0.5f);
    }

    public DepthParam(String unit) {
        super(0.5f, 16.0f, 0.1f, "", 1, unit, 0.3f);
    }
}
