/*
 * A LargeHall preset named Large Plate that keeps all of LargeHall's ranges and binds its
 * parameters from slot 65.
 */
package blob.fx3;

import blob.effects15.EffectPage;

public final class LargePlate extends LargeHall {

    public LargePlate(EffectPage module) {
        super(module);
    }

    @Override
    public final void reset() {
        addParams(65);
    }

    @Override
    public final String getName() {
        return "Large Plate";
    }
}
