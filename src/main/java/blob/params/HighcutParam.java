/*
 * Log-scale frequency parameter that differs from FreqParamBase only in reporting the unit
 * "Highcut".
 */
package blob.params;

public final class HighcutParam extends FreqParamBase
{
    @Override
    public final String getUnit()
    {
        return "Highcut";
    }

    public HighcutParam(float step, float minFreq, float maxFreq)
    {
        super(step, minFreq, maxFreq);
    }
}
