/*
 * Level scale that reports "Output" as its unit and passes its ceiling through.
 */
package blob.effects7;

import blob.scales.LevelScale;

public final class OutputGain extends LevelScale
{
    public OutputGain(float ceiling)
    {
        super(ceiling);
    }

    public String getUnit()
    {
        return "Output";
    }
}
