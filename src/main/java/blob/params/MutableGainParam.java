/*
 * normalize, denormalize and step all come from minDb and rangeDb, which setRange or setPreset
 * must set before use; until then rangeDb is 0 and normalize divides by zero.
 */
package blob.params;

/**
 * Gain parameter whose range and label are chosen by a preset index.
 */
public final class MutableGainParam extends GainParamBase
{
    public int minDb;
    public int rangeDb;
    public String labelText = "";

    public MutableGainParam()
    {
        super(0.0f);
    }

    @Override
    public final float getDefaultValue()
    {
        // Normalized position of 0 dB: on -10..16 it is 10/26 ≈ 0.385.
        return normalize(0.0f);
    }

    @Override
    public final float normalize(float value)
    {
        return (value - minDb) / rangeDb;
    }

    @Override
    public final String getUnit()
    {
        return labelText;
    }

    @Override
    public final float denormalize(float n)
    {
        return n * rangeDb + minDb;
    }

    public final void setRange(int min, int max)
    {
        minDb = min;
        rangeDb = max - min;
        // One dB as a fraction of the range, replacing the 0 step given to the base.
        step = 1.0f / rangeDb;
    }

    public final void setPreset(int index)
    {
        // Indices without a case leave label and range as they were; index 1 clears only the
        // label.
        switch(index)
        {
            case 7:
                labelText = "Trim";
                setRange(-10, 16);
                break;
            // Indices 2 and 4 share the -5 to 58 range.
            case 2:
            case 4:
                labelText = "Gain";
                setRange(-5, 58);
                break;
            case 3:
                labelText = "Gain";
                setRange(-10, 65);
                break;
            case 10:
                labelText = "Gain";
                setRange(10, 65);
                break;
            case 11:
                labelText = "Gain";
                setRange(-7, 79);
                break;
            case 5:
                labelText = "Gain";
                setRange(-3, 83);
                break;
            case 1:
                labelText = "";
                break;
            case 6:
                labelText = "Gain";
                setRange(0, 48);
                break;
        }
    }
}
