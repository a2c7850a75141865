/*
 * Names the MultiBandBase device "MultiBD 4"; the band count and layout come from the caller and
 * pass straight to the base.
 */
package blob.multiband2;

import blob.effects17.MultiBandCompDevice;
import blob.rack.RackBase;

public final class MultiBD4 extends MultiBandBase {
    public MultiBD4(RackBase context, int bandCount, MultiBandCompDevice.BandLayoutSpec layout) {
        super(context, bandCount, layout);
    }

    @Override
    public final String getName() {
        return "MultiBD 4";
    }
}
