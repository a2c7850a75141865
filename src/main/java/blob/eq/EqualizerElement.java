package blob.eq;

import blob.binding7.Slot;

/**
 * One gain element of a section: a gain slot and an on state, either of which may be null.
 */
public interface EqualizerElement {

	Slot<Float> getGain();

	Slot<Boolean> getOn();
}
