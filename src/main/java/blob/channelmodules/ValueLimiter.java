/*
 * An equalizer that decides which bands take part. When it is disabled, only the selected band
 * does. When it is enabled, every band does, except that the second and second-to-last bands
 * depend on the type of their outer neighbour. Each band that is applied has its type reset to 2.
 */
package blob.channelmodules;

import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.strips4.ChannelStrip;
import blob.response.FilterResponse;

public final class ValueLimiter extends Equalizer {

    @Override
    public boolean shouldProcess(FilterResponse filtResp, float[] inputBuffer, Band band, int bandIndex, boolean isSelectedBand) {
        super.shouldProcess(filtResp, inputBuffer, band, bandIndex, isSelectedBand);

        if (!this.enabled.get()) {
            // While disabled, the result is just the isSelectedBand flag.
            return isSelectedBand;
        } else {
            ParametricBand[] bands = this.bands;
            int bandCount = bands.length;
            // The bands next to the outermost ones depend on the type of the outermost band
            if (bandCount >= 6) {
                if (bandIndex == 1) {
                    return bands[0].getType().get() <= 5;
                }

                if (bandIndex == bandCount - 2) {
                    return bands[bandCount - 1].getType().get() <= 5;
                }
            }

            return true;
        }
    }

    @Override
    public void applyBand(Band bandParams, int bandIndex, Object source) {
        super.applyBand(bandParams, bandIndex, source);

        // After the base has applied the band, its type slot, if present, is set to 2 with this
        // equalizer as the source.
        ParametricBand currentBand = this.bands[bandIndex];

        if (currentBand.getType() != null) {
            currentBand.getType().set( 2, this);
        }

    }

    public ValueLimiter(ChannelStrip strip) {
        super(strip);
    }
}
