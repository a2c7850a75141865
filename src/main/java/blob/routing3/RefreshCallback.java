/*
 * Value callback that rebuilds the owner's insert sources for one insert effect. When the change
 * carries a source, it also switches on the insert flag of the EqChannel behind that effect's
 * slot.
 */
package blob.routing3;

import blob.eq4.EqChannel;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class RefreshCallback implements Callback {
	@Override
	public final void onValueChanged (Object par_1, Object source_) {
		FxRoutingBase owner = this.owner;
		blob.dynamics2.InsertEffect module = this.target;
		owner.refreshInsert(module);
		// A null source only refreshes; a missing slot reference or insert slot is skipped.
		if (source_ != null) {
			blob.dynamics2.InsertEffect.SlotRef ref = module.getSlotRef();
			if (ref != null) {
				Slot<Boolean> slot_ = ((EqChannel) ref.processor.module).insert;
				if (slot_ != null) {
					slot_.set(true, source_);
				}
			}
		}
	}
	public RefreshCallback(FxRoutingBase owner_, blob.dynamics2.InsertEffect target_) {
		this.owner = owner_;
		this.target = target_;
	}
	public final FxRoutingBase owner;
	public final blob.dynamics2.InsertEffect target;
}
