/*
 * Send output labelled ST B; the gate, gain and index come from the base SendOutput.
 */
package blob.strips3;

import blob.mixer15.SendOutput;
import blob.binding7.Slot;

public final class StereoSendB
    extends SendOutput {
    public StereoSendB(Slot routeEnabled, Slot gain, int index) {
        super(routeEnabled, gain, index);
    }

    @Override
    public final String getRouteName() {
        return "ST B";
    }
}
