/*
 * Builds each slot of the bank as a NodeFactory with 25 effect parameter slots. Each parameter is
 * a float EffectFactory described from a strip offset, and one integer property described from the
 * fixed offset becomes the slot's modSource. Every parameter and the property are registered with
 * the store's registry.
 */
package blob.nodes;

import blob.fxbank.ChannelBank;
import blob.binding.EffectModule;
import blob.dispatch2.Registry;
import blob.mixaddr.BaseAddresses;
import blob.param4.Parameter2;
import blob.param2.EffectFactory;
import blob.property.NumberProperty;
import blob.store2.AbstractMixerStore;
import blob.pref.ValueHolder;

/**
 Channel bank that builds NodeFactory slots with their parameters.
 */
public final class NodeBuilder extends ChannelBank {

	@Override
	public EffectModule createPart(int index, BaseAddresses am,
			AbstractMixerStore mgr) {
		NodeFactory mm = new NodeFactory(this, index, index,
				new EffectFactory[25], mgr);

		int offset;

		Registry registry = mgr.registry;

		for (int i = 0; i < mm.params2.length; i++) {
			offset = am.getStripOffset(i);
			EffectFactory ep = new EffectFactory(registry,
					am.describe(offset), 0f);
			mm.params2[i] = ep;
			
			registry.put(ep);
		}
		
		offset = am.getFixedOffset();

		ValueHolder<Integer> mr = new NumberProperty(registry,
				am.describe(offset), 0, (Parameter2) null);
		registry.put(mr);

		mm.modSource = mr;
		
		// The slot is added as a listener before the initial value of 3 is set, so it can receive
		// that set if the property notifies its listeners.
		mr.addListener(mm);
		mr.set(0x3, null);

		return mm;
	}

	public NodeBuilder(AbstractMixerStore mgr) {
		super(mgr);
	}
}
