/*
 * A gate control whose side chain is always built by DynamicsViewFactory with the key source
 * turned on. Index 8 selects that side chain's source as a parsed bus id, and every other index
 * goes to GateControl.
 */
package blob.extdynamics;

import blob.dynamics15.FilterBuilder;
import blob.dynamics15.GateControl;
import blob.strips5.ChannelBase;
import blob.f0.Dimens;

public final class SideChainDynamicsHandler extends GateControl {
    public SideChainDynamicsHandler(ChannelBase data) {
        super(data);
    }

    @Override
    public final void addFilter(ChannelBase data, String prefix) {
        FilterBuilder builder = new DynamicsViewFactory(data, prefix);
        builder.useKeySource = true;
        setFilter(builder.buildFilter());
    }

    @Override
    public final void onIndexedValue(int param, String str) {
        if (param == 8)
            filter.getSource().set(Dimens.parseBusId(str), null);
        else
            super.onIndexedValue(param, str);
    }
}
