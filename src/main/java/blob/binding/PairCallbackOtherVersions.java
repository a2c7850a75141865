package blob.binding;

import blob.binding7.Slot;
import blob.strips3.BankStrips;

/*
 * Code of another version that the shrinker had merged into PairCallback. Its default body (kind
 * 2) is created only by strips3.BankStrips, a strip builder that nothing creates (README); the
 * only other creator, ParamGroup, passes kind 0, which has its own case. It stays out of the
 * build (README).
 */
final class PairCallbackOtherVersions {
	Object owner;
	Object target;

	// PairCallback.onValueChanged(Object newValue, Object source), switch (this.kind):
	void cases0(int kind, Object newValue) {
		switch (kind) {
			default: {
				BankStrips.GainLink link = (BankStrips.GainLink)this.owner;
				Slot slot = (Slot)this.target;
				float offset = (Float)newValue;
				// lastValue is the slot's current value plus the new offset.
				link.lastValue = (Float)slot.get() + offset;
				return;
			}
		}
	}
}
