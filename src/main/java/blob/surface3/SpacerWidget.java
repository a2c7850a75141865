/*
 * Pan and level element whose refresh is a no-op; construction passes every argument unchanged to
 * PanLevelElement.
 */
package blob.surface3;

import blob.surface2.PanLevelElement;
import blob.device5.Device;

public final class SpacerWidget extends PanLevelElement {
    @Override
    public final void refresh() {
    }

    public SpacerWidget(int event, blob.notify.AppComponents components, Device bus, String action, String uid) {
        super(event, components, bus, action, uid);
    }
}
