/*
 * Send output labelled ST A; the gate, gain and index come from the base SendOutput.
 */
package blob.strips3;

import blob.mixer15.SendOutput;
import blob.binding7.Slot;

public final class StereoSendA
    extends SendOutput {
    public StereoSendA(Slot stereoSource, Slot mix, int index) {
        super(stereoSource, mix, index);
    }

    @Override
    public final String getRouteName() {
        return "ST A";
    }
}
