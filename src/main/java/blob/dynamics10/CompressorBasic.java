/*
 * Defines a compressor variant that adds no parameter bindings of its own and shows only its
 * threshold and ratio as level controls. The three constructor flags go straight to DynamicsBase
 * unchanged.
 */
package blob.dynamics10;

import java.util.List;

import blob.binding7.Slot;
import blob.eq3.EqChannelModel;
import blob.util2.ListUtils;

public final class CompressorBasic extends DynamicsBase
{
    @Override
    public final List<Slot<Float>> getLevelList()
    {
        return ListUtils.listOfTwo(threshold, ratio);
    }

    public CompressorBasic(EqChannelModel module, boolean sidechain, boolean detector, boolean output)
    {
        super(module, sidechain, detector, output);
    }
}
