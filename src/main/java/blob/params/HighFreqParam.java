/*
 * Log-scale frequency parameter with no changes to FreqParamBase.
 */
package blob.params;

public final class HighFreqParam extends FreqParamBase
{
    public HighFreqParam(float step, float minFreq, float maxFreq)
    {
        super(step, minFreq, maxFreq);
    }
}
