/*
 * Supplies a device's name, version and second label, each as the inherited getString result for
 * one fixed numeric id, over a dungeon state view.
 */
package blob.deviceinfo;

import blob.ahnet.AhnetInfoProtocol;
import blob.dungeon.state.DungeonStateView;

public final class DeviceInfo extends AhnetInfoProtocol {

    @Override
    public final String getName() {
        return this.getString(4096);
    }

    @Override
    public final String getVersion() {
        return this.getString(4108);
    }

    @Override
    public final String getLabel2() {
        return this.getString(260);
    }

    public DeviceInfo(DungeonStateView view) {
        super(view);
    }
}
