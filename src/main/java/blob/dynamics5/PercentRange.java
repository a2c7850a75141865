/*
 * Gain-range parameter whose full value text is the formatted number followed by " %".
 */
package blob.dynamics5;

import blob.params.GainParamBase;

public final class PercentRange extends GainParamBase.GainRange {
    public PercentRange(float def, float max, float min, float superPower, int mode, String title) {
        super(def, max, min, superPower, mode, title);
    }

    @Override
    public final String formatValue(float norm) {
        return formatNumber(norm).concat(" %");
    }
}
