/*
 * Maps a float source to integer steps of 0.0029296875 (3/1024) in both directions. For example,
 * 0.75 becomes 256 before the parent class converts it.
 */
package blob.channel7;

import blob.binding4.ScaledFloatProperty;
import blob.param4.Parameter2;
import blob.binding7.Slot;

public final class ScaledParam extends ScaledFloatProperty
{
    // One raw step is 3/1024.
    @Override
    public final Integer fromSource(Float value)
    {
        return super.fromSource(value / 0.0029296875f);
    }

    public ScaledParam(Slot source, Parameter2 parameter)
    {
        super(source, parameter);
    }

    @Override
    public final Float toSource(Integer value)
    {
        return super.toSource(value) * 0.0029296875f;
    }

}
