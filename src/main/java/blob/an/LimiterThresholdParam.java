/*
 * Identical to ThresholdParam: -90 to 6 dB, labeled Thr.
 */
package blob.an;

public final class LimiterThresholdParam extends ThresholdParam {
    
}
