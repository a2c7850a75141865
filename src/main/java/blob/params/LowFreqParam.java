/*
 * Log-scale frequency parameter with no changes to FreqParamBase.
 */
package blob.params;

public final class LowFreqParam extends FreqParamBase
{
    public LowFreqParam(float step, float minFreq, float maxFreq)
    {
        super(step, minFreq, maxFreq);
    }
}
