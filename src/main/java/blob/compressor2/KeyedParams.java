/*
 * An insert effect that carries two value holders, both starting at 0, under the source-group and
 * source keys. getChildSlots exposes them as one ValueSourceFactory, secondary first and then
 * primary. onUpdate writes the same value at index 0 of both holders and of the insert node's
 * level and balance. The label slot is assigned by the caller after construction.
 */
package blob.compressor2;

import blob.dynamics2.InsertEffect;
import blob.dynamics2.ParamKeys;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.pref.ValueHolder;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.binding7.Slot;
import blob.tree.TreeNode;

public final class KeyedParams
extends InsertEffect {

	public Slot<String> label;
	public final ValueHolder primaryParam;
	public final ValueHolder secondaryParam;

	@Override
	public final Binding[] getChildSlots() {
		ValueHolder x = this.primaryParam;
		ValueHolder uhinn = this.secondaryParam;
		return new ValueSourceFactory[]{new ValueSourceFactory(uhinn, x, "")};
	}

	@Override
	public final void onUpdate(Object x) {
		this.primaryParam.set(0, x);
		this.secondaryParam.set(0, x);
		this.insertNode.level.set(0, x);
		this.insertNode.balance.set(0, x);
	}

	public KeyedParams(ProcessorModule x, MixerBase<?> y) {
		super(x, y);
		this.primaryParam = new ValueHolder(0);
		// Both holder nodes get category 17 and order 30, then have their flags cleared and are
		// marked hidden and locked, the same treatment as the processing-order node.
		TreeNode dif = this.bindValue(((ParamKeys.SourceKeys) null).SRC_GROUP.name, this.primaryParam);
		dif.category = 17;
		dif.order = 30;
		dif.clearFlags();
		dif.setHidden();
		dif.setLocked();
		this.secondaryParam = new ValueHolder(0);
		TreeNode diff = this.bindValue(((ParamKeys.SourceKeys) null).SRC.name, this.secondaryParam);
		diff.category = 17;
		diff.order = 30;
		diff.clearFlags();
		diff.setHidden();
		diff.setLocked();
	}
}
