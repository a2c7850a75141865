/*
 * A sidechain router whose gain is -8.0 for every band and channel. Its filter type is 3 for
 * channel 0 and 2 for any other channel, whatever the band.
 */
package blob.cutfilter;

import blob.dynamics2.SidechainRouter;
import blob.equalizer3.Band;
import blob.equalizer3.GainCalculator;

public class MinLevelNode extends SidechainRouter {
    public MinLevelNode(final GainCalculator inputGainCalc) {
        super(inputGainCalc);
    }

    @Override
    public float gainAt(final int band, final int chan) {
        return -8.0f;
    }

    @Override
    public int getFilterType(final int chan, final Band filter) {
        if (chan == 0) return 3;
        else return 2;
    }
}
