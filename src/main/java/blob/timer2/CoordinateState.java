/*
 * Pairs a BlinkRateEstimator with an X and a Y offset; the class holds data and has no behaviour.
 */
package blob.timer2;

import blob.blink.BlinkRateEstimator;

public final class CoordinateState {

    public final BlinkRateEstimator source;
    public double offsetX, offsetY;

    public CoordinateState(BlinkRateEstimator source) {
        this.source = source;
    }
    
}
