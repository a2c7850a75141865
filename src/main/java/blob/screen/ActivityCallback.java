package blob.screen;

import blob.superrack.SuperRackPlugin2;
import blob.util2.Action;

import org.dranevik.mixingstation.integrations.superrack.SuperRack;

/**
 * Setter whose kind picks the job. Kind 1 turns the SuperRack snapshot recall on or off for the
 * setup panel (owner) that shows it.
 */
public final class ActivityCallback implements Action.Consumer2 {
	public final int kind;
	public final Object owner, target;

	public ActivityCallback(int kind, Object owner, Object target) {
		this.kind = kind;
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void accept(Object value) {
		if (kind == 1) {
			((SuperRack) target).setSnapshotRecall((SuperRackPlugin2.SuperRackPanel) owner, (Boolean) value);
		}
	}
}
