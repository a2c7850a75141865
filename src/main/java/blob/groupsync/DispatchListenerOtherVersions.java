package blob.groupsync;

import blob.binding7.Slot;
import blob.strips3.BankStrips;

/*
 * Code of another version that the shrinker had merged into DispatchListener. Kind 1 is created
 * only by strips3.BankStrips, a strip builder that nothing creates (README); the other creators
 * pass 0 (SelectionPublisher) and 2 (MixerPresetsPanel). It stays out of the build (README).
 */
final class DispatchListenerOtherVersions {
	Object owner;
	Object target;

	// DispatchListener.onValueChanged(Object value, Object source), switch (kind):
	void cases0(int kind, Object value) {
		switch (kind) {
		case 1: {
			BankStrips.GainLink link = (BankStrips.GainLink) owner;
			Boolean active = (Boolean) value;
			((Slot) target).addListener(link);
			break;
		}
		}
	}
}
