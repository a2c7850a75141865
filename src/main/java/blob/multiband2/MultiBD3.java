/*
 * Names the MultiBandBase device "MultiBD 3"; the band count and layout come from the caller and
 * pass straight to the base.
 */
package blob.multiband2;

import blob.effects17.MultiBandCompDevice;
import blob.rack.RackBase;

public final class MultiBD3 extends MultiBandBase {
    public MultiBD3(RackBase context, int bandCount, MultiBandCompDevice.BandLayoutSpec layout) {
        super(context, bandCount, layout);
    }

    @Override
    public final String getName() {
        return "MultiBD 3";
    }
}
