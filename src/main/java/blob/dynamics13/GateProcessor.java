/*
 * Sets up the gate from the plain threshold, attack, release and ratio slots, takes a gain slot
 * chosen by the caller, and passes the mono slot with knee offset 3.0.
 */
package blob.dynamics13;

import blob.binding7.Slot;

public final class GateProcessor extends DynamicsProcessor {

    public GateProcessor(DynamicsParams parent, Slot<Float> gainParam) {
        super(parent);
        setThreshold(parent.getThreshold());
        setAttack(parent.getAttack());
        setRelease(parent.getRelease());
        setGain(gainParam);
        setRatio(parent.getRatio());
        applyKneeOffset(3.0f, parent.getMono());
    }
}
