/*
 * Log-scale frequency parameter that differs from FreqParamBase only in reporting the unit
 * "Lowcut".
 */
package blob.params;

public final class LowcutParamB extends FreqParamBase
{
    @Override
    public final String getUnit()
    {
        return "Lowcut";
    }

    public LowcutParamB(float step, float minFreq, float maxFreq)
    {
        super(step, minFreq, maxFreq);
    }
}
