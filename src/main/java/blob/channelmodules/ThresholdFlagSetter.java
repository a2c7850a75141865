/*
 * A lowcut band that writes a band-stop response at its current frequency and reports whether it
 * is enabled.
 */
package blob.channelmodules;

import blob.equalizer3.Band;
import blob.equalizer3.DeprecatedLowcutBand;
import blob.response.FilterResponse;

public final class ThresholdFlagSetter extends DeprecatedLowcutBand {

    @Override
    public boolean shouldProcess(FilterResponse n, float[] buffer, Band context, int index, boolean active) {
        // The frequency is kept in normalized form, so it is denormalized to Hz before the
        // response is computed.
        float frequencyHz = this.freq.getParameter().denormalize(this.freq.get());
        n.computeBandStop(frequencyHz, buffer);
        // The buffer is filled even when the band is disabled.
        return this.enabled.get();
    }
}
