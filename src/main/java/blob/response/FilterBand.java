/*
 * Per-band result holder: values stores one response figure per point, and enabled decides whether
 * FilterResponse.sumBands adds them in.
 */
package blob.response;

import blob.equalizer3.Band;
import blob.equalizer3.BandHandler;

public class FilterBand {
    public final BandHandler filter;
    public boolean enabled = true;
    public final float[] values;

    public FilterBand(int size, Band filter) {
        this.values = new float[size];
        this.filter = filter;
    }
}
