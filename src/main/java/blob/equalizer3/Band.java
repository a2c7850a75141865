/*
 * Joins the tree-node, handler, apply and label roles with slots for enabled state, type, Q, gain
 * and frequency, plus a fixed index.
 */
package blob.equalizer3;

import blob.model.ContainerNode;
import blob.binding7.Slot;

public interface Band extends ContainerNode, BandHandler, Applicable, BandLabel
{
	Slot<Boolean> getEnabled();
	
	Slot<Integer> getType();
	
	int getIndex();
	
	Slot<Float> getQ();
	
	void setEnabled(Slot<Boolean> slot);

	Slot<Float> getGain();
	
	Slot<Float> getFreq();

	void setType(Slot<Integer> slot);
}
