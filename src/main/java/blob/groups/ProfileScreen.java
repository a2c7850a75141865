/*
 * Gate group strip whose value is the equalizer container stored under the DUCKER key in its
 * module's root node.
 */
package blob.groups;

import blob.dynamics2.ParamKeys;
import blob.equalizer7.EqualizerBase;
import blob.screen.ActivityNavigator;
import blob.track.GateGroupStrip;

public final class ProfileScreen extends GateGroupStrip {

    public ProfileScreen(ActivityNavigator context, int stripType) {
        super(context, stripType);
    }

    @Override
    public final EqualizerBase getValue() {
        return this.module.rootNode.getTypedContainer(ParamKeys.DUCKER);
    }
}
